/*
 * A compound text input: a RelativeLayout holding an inflated EditText and an underline view, with
 * most methods passed straight to the EditText. init wires the inner views. A click or a focusing
 * tap on either inner view is reported as a click on the wrapper, focus changes select the
 * underline, and each finished text change reaches a single TextChangedListener. The DONE action
 * hides the keyboard. Callers set the hint, input type, length limit and editability through this
 * class instead of reaching the EditText.
 */
package no.norsavik.minside.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import no.norsavik.minside.R;

public class InputTextField extends RelativeLayout{

    public interface TextChangedListener {
        void onTextChanged(Editable s);
    }

    public interface InputValidator {
        boolean isInputValid(TextView textView);
    }

    @InjectView(R.id.inputText) EditText inputTextField;
    @InjectView(R.id.input_text_underline) View underline;
    private final View root;
    private TextChangedListener onTextChangedListener;
    private TextView.OnEditorActionListener onEditorActionListener;
    private InputValidator inputValidator;

    public TextChangedListener getOnTextChangedListener() {
        return onTextChangedListener;
    }

    public void setInputValidator(InputValidator validator) {
        inputValidator = validator;
    }

    /**
     * Never returns null: when no validator is set, a new one that accepts any input is returned
     * on each call.
     */
    public InputValidator getInputValidator() {
        if (inputValidator != null) {
            return inputValidator;
        } else {
            return new InputValidator() {
                @Override
                public boolean isInputValid(TextView textView) {
                    return true;
                }
            };
        }
    }

    /**
     * Holds one listener only; setting another replaces the first.
     */
    public void setOnTextChangedListener(TextChangedListener textChangedListener) {
        this.onTextChangedListener = textChangedListener;
    }

    public InputTextField(Context context) {
        super(context);
        root = init(context);

    }

    /**
     * Replaces every input filter on the EditText with one LengthFilter, which also applies to
     * setText: with 12, "+47 455 66 778" (14 characters) is kept as "+47 455 66 7".
     */
    public void setMaxLength(int length) {
        inputTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public InputTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = init(context);
    }

    public InputTextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = init(context);
    }

    public void setFieldType(String fieldHint, int inputType) {
        inputTextField.setHint(fieldHint);
        inputTextField.setInputType(inputType);

    }

    /**
     * Focus is requested first because the input method manager shows the keyboard only for the
     * focused view.
     */
    public void showKeyboard() {
        inputTextField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputTextField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears focus and then hides the keyboard through the EditText's window token; flags 0 hide
     * it however it was opened.
     */
    public void hideKeyboard() {
        inputTextField.clearFocus();
        InputMethodManager imm = (InputMethodManager)
                getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputTextField.getApplicationWindowToken(),0);
    }

    /**
     * An empty field gives an empty string.
     */
    public String getText() {
        return inputTextField.getText().toString();
    }

    public void setText(String text) {
        inputTextField.setText(text);
    }

    /**
     * Keeps the underline's selected state and the EditText's focus in step with the wrapper's
     * selection.
     */
    @Override
    public void setSelected(boolean select) {
        super.setSelected(select);
        underline.setSelected(select);
        if (!select) {
            inputTextField.clearFocus();
        } else {
            inputTextField.requestFocus();
        }
    }

    /**
     * DONE hides the keyboard, and the event then goes on to onEditorActionListener if one is set;
     * with none it returns false, leaving the event unconsumed.
     */
    private void listenForDone() {
        inputTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                }
                if (onEditorActionListener != null) {
                    return onEditorActionListener.onEditorAction(v, actionId, event);
                }
                return false;
            }
        });
    }

    /**
     * Key events go to the EditText, since the EditText and not the wrapper holds focus.
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        inputTextField.setOnKeyListener(l);
    }

    /**
     * Installs the given listener directly on the EditText and replaces the one from
     * listenForDone, so DONE no longer hides the keyboard by itself.
     */
    public void onEditorAction(TextView.OnEditorActionListener onEditorActionListener) {
        inputTextField.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Forwarded so that focusing the wrapper puts the cursor in the EditText.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return inputTextField.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Does not call super, so only the EditText loses focus.
     */
    @Override
    public void clearFocus() {
         inputTextField.clearFocus();
    }

    private View init(Context context) {
        //Inflate xml and append
        View root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.input_textfield, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        ButterKnife.inject(this, root);
        addView(root);
        inputTextField.setHintTextColor(getResources().getColor(R.color.grey));
        inputTextField.setTextColor(getResources().getColor(R.color.black));
        // A click on the EditText while it already has focus goes to the wrapper's OnClickListener
        // through callOnClick; the touch listener below handles the first, focusing tap.
        inputTextField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextField.this.callOnClick();
            }
        });
        inputTextField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap that only gives the field focus raises no click, so it counts as a click
                // on the wrapper. Returning false lets the EditText still handle the touch for
                // cursor and keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP && !v.isFocused()) {
                    InputTextField.this.callOnClick();
                }
                return false;
            }
        });
        // The underline's selected state follows the EditText's focus.
        inputTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                underline.setSelected(hasFocus);
            }
        });
        inputTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText, and passes the live Editable to the
                // single listener.
                if (onTextChangedListener != null) onTextChangedListener.onTextChanged(s);

            }
        });

        // The underline forwards clicks the same way, so tapping it counts as tapping the field.
        underline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextField.this.callOnClick();
            }
        });
        // Installed after binding because it uses inputTextField.
        listenForDone();
        return root;
    }

    /**
     * Turning editing off disables the EditText and stops clicks on both inner views; the wrapper
     * itself stays clickable.
     */
    public void setInputTextFieldEditable(boolean setEditable) {
        inputTextField.setClickable(setEditable);
        inputTextField.setEnabled(setEditable);
        underline.setClickable(setEditable);
    }

    /**
     * True only when the EditText is both enabled and clickable.
     */
    public boolean isInputFieldsEditabled() {
        return inputTextField.isEnabled() && inputTextField.isClickable() && inputTextField.isEnabled();
    }

    /**
     * The appearance is applied before the hint and input type; a style that sets a text color
     * overrides the black set in init.
     */
    public void setTextAppearanceStyleAndHint(String hint, int inputType, int textAppearenceStyle) {
        inputTextField.setTextAppearance(getContext(), textAppearenceStyle);
        inputTextField.setHint(hint);
        inputTextField.setInputType(inputType);
    }

    /**
     * Expects a hint to have been set, since toString is called on it directly.
     */
    public String getHint() {
        return inputTextField.getHint().toString();
    }

    /**
     * Changes the action key; with IME_ACTION_DONE it triggers the keyboard hiding set up in
     * listenForDone.
     */
    public void setIme(int imeOptions) {
        this.inputTextField.setImeOptions(imeOptions);
    }
}
