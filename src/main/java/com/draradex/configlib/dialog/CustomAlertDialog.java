/*
 * Builds a themed alert dialog from an inflated layout with an optional title, message or custom
 * content view, and up to two buttons. The nested Builder only collects values through chained
 * setters; create() inflates the layout, hides every part left unset and wires each button to call
 * its listener and then dismiss. When only one button is set, the other button and the divider
 * line are hidden and the remaining button switches to a bottom background. create() does not show
 * the dialog; callers still call show() on the result.
 */
package com.draradex.configlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draradex.configlib.R;

public class CustomAlertDialog extends Dialog {

    /**
     * Plain constructors; create() uses the theme one.
     */
    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    public static class Builder {
        private Context context;
        private View contentView;
        private CharSequence title;
        private CharSequence message;
        /**
         * A null button text means create() hides that button.
         */
        private String positiveButtonText;
        private String negativeButtonText;
        private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
        private android.content.DialogInterface.OnClickListener negativeButtonClickListener;

        /**
         * Defaults: outside touches do not cancel, the back key does.
         */
        private boolean canCancelOnTouchOutSide = false;
        private boolean canCancelByBackKey = true;

        /**
         * The context resolves every resource id passed to the int setters and inflates the layout
         * in create.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A CharSequence message keeps any spans; the String overload stores plain text in the
         * same field.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }


        /**
         * Resolves the id immediately through the builder's context and casts the text to String.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancelByBackKey(boolean canCancelByBackKey) {
            this.canCancelByBackKey = canCancelByBackKey;
            return this;
        }

        public Builder setCancelOnTouchOutSide(boolean canCancelonTouchOutSide) {
            this.canCancelOnTouchOutSide = canCancelonTouchOutSide;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * The text is resolved now; a null listener leaves the button visible but with no click
         * handler, so a tap neither calls back nor dismisses.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         android.content.DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Values are read only here, so setter calls after create() leave the built dialog
         * unchanged.
         */
        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The style resource supplies the dialog's window theme.
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.AlertActivity_AlertStyle);
            dialog.setCancelable(canCancelByBackKey);
            dialog.setCanceledOnTouchOutside(canCancelOnTouchOutSide);
            // Inflated with no parent, so the layout parameters come from the addContentView call
            // below.
            View layout = inflater.inflate(R.layout.configlib_custom_alert_dialog, null);
            dialog.addContentView(layout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);

            // TextUtils.isEmpty treats both null and an empty title as no title, so the title view
            // is removed from the layout.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }

            // The divider between the two buttons; hidden whenever either button is missing.
            View lineView = layout.findViewById(R.id.line);

            // A null text, not an empty one, hides the button; for example, with only a negative
            // text set, the negative button stays alone with the bottom selector and no divider.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.btnPositive))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.btnPositive))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The listener runs before dismiss; an
                                    // IllegalArgumentException from dismiss is printed instead of
                                    // reaching the click handler.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    try {
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                }
            } else {
                // The negative button left on its own takes the bottom background.
                layout.findViewById(R.id.btnPositive).setVisibility(
                        View.GONE);
                lineView.setVisibility(View.GONE);
                ((Button) layout.findViewById(R.id.btnNegative))
                        .setBackgroundResource(R.drawable.selector_btn_choose_or_not_bottom);
            }


            // Mirror of the positive case; if neither text is set, both buttons and the divider
            // end up hidden.
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.btnNegative))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.btnNegative))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Same order as the positive button: listener first, then a
                                    // guarded dismiss.
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    try {
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.btnNegative).setVisibility(
                        View.GONE);
                lineView.setVisibility(View.GONE);
                ((Button) layout.findViewById(R.id.btnPositive))
                        .setBackgroundResource(R.drawable.selector_btn_choose_or_not_bottom);
            }

            // Non-null message text goes into tvMessage; with no message, a content view takes the
            // place of lyContent's views, and without one the whole lyContent area is hidden.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tvMessage)).setText(message);
            } else if (contentView == null) {
                ((LinearLayout) layout.findViewById(R.id.lyContent))
                        .setVisibility(View.GONE);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.lyContent))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.lyContent))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Re-sets the already added layout as the whole content; the dialog is returned
            // unshown.
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
