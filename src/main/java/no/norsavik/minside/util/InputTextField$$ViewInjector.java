/*
 * Binds InputTextField's EditText and underline to the required views with ids inputText and
 * input_text_underline; the underline stays a plain View with no cast, and reset clears both
 * fields.
 */
package no.norsavik.minside.util;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import no.norsavik.minside.R;

public class InputTextField$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.util.InputTextField target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.inputText, "field 'inputTextField'");
        target.inputTextField = (EditText) view;
        view = finder.findRequiredView(source, R.id.input_text_underline, "field 'underline'");
        target.underline = view;
    }

    public static void reset(no.norsavik.minside.util.InputTextField target) {
        target.inputTextField = null;
        target.underline = null;
    }
}
