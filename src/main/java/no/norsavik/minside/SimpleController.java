package no.norsavik.minside;

/**
 * A controller that follows the activity's resume and pause. MainActivity forwards its own
 * onResume and onPause to every controller it holds.
 */
public interface SimpleController {
    void onResume();

    void onPause();
}
