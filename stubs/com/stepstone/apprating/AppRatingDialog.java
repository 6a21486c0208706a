// Stands in for the app-rating library's AppRatingDialog: a plain dialog with a title, a
// description, five stars with a note per star count, and a comment box. Its buttons report to
// the activity that created it, which must implement RatingDialogListener.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {

    private final AlertDialog dialog;

    private AppRatingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The library's AppRatingDialog is a DialogFragment shown through the activity's fragment
     * manager; here a plain AlertDialog is shown instead, so it is not restored after a
     * configuration change.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Colours are colour resource ids; the window animation is a style resource id.
     */
    public static class Builder {
        private String positiveButtonText;
        private String negativeButtonText;
        private List<String> noteDescriptions;
        private int defaultRating;
        private String title;
        private String description;
        private int hintTextColor;
        private int commentTextColor;
        private int commentBackgroundColor;
        private int starColor;
        private int noteDescriptionTextColor;
        private int titleTextColor;
        private int descriptionTextColor;
        private int windowAnimation;
        private boolean canceledOnTouchOutside = true;

        public Builder setHintTextColor(int colorId) {
            hintTextColor = colorId;
            return this;
        }

        public Builder setCommentTextColor(int colorId) {
            commentTextColor = colorId;
            return this;
        }

        public Builder setCommentBackgroundColor(int colorId) {
            commentBackgroundColor = colorId;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        /**
         * One note per star count, shown under the stars: the first for one star, and so on.
         */
        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions = notes;
            return this;
        }

        public Builder setDefaultRating(int stars) {
            defaultRating = stars;
            return this;
        }

        public Builder setTitle(String text) {
            title = text;
            return this;
        }

        public Builder setDescription(String text) {
            description = text;
            return this;
        }

        public Builder setStarColor(int colorId) {
            starColor = colorId;
            return this;
        }

        public Builder setNoteDescriptionTextColor(int colorId) {
            noteDescriptionTextColor = colorId;
            return this;
        }

        public Builder setTitleTextColor(int colorId) {
            titleTextColor = colorId;
            return this;
        }

        public Builder setDescriptionTextColor(int colorId) {
            descriptionTextColor = colorId;
            return this;
        }

        public Builder setWindowAnimation(int styleId) {
            windowAnimation = styleId;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            final RatingDialogListener listener = (RatingDialogListener) activity;
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            layout.setPadding(padding, padding, padding, 0);

            TextView titleView = addText(activity, layout, title, titleTextColor, 20);
            titleView.setPadding(0, 0, 0, padding / 2);
            addText(activity, layout, description, descriptionTextColor, 14);

            final RatingBar ratingBar = new RatingBar(activity);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1);
            ratingBar.setRating(defaultRating);
            if (starColor != 0) {
                ratingBar.setProgressTintList(ColorStateList.valueOf(activity.getResources().getColor(starColor)));
            }
            LinearLayout.LayoutParams starsParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(ratingBar, starsParams);

            final TextView noteView = addText(activity, layout, note(defaultRating), noteDescriptionTextColor, 14);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    noteView.setText(note((int) rating));
                }
            });

            final EditText commentView = new EditText(activity);
            if (commentTextColor != 0) {
                commentView.setTextColor(activity.getResources().getColor(commentTextColor));
            }
            if (hintTextColor != 0) {
                commentView.setHintTextColor(activity.getResources().getColor(hintTextColor));
            }
            if (commentBackgroundColor != 0) {
                commentView.setBackgroundColor(activity.getResources().getColor(commentBackgroundColor));
            }
            commentView.setMinLines(3);
            layout.addView(commentView);

            // The stub adds only a positive and a negative button. The library's builder can also
            // add a neutral button, reported through onNeutralButtonClicked, which this stub has
            // no way to set.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(layout);
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButtonClicked((int) ratingBar.getRating(), commentView.getText().toString());
                    }
                });
            }
            if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButtonClicked();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (windowAnimation != 0) {
                dialog.getWindow().setWindowAnimations(windowAnimation);
            }
            return new AppRatingDialog(dialog);
        }

        private String note(int stars) {
            if (noteDescriptions == null || stars < 1 || stars > noteDescriptions.size()) {
                return "";
            }
            return noteDescriptions.get(stars - 1);
        }

        private static TextView addText(FragmentActivity activity, LinearLayout layout, String text, int colorId, int sizeSp) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            if (colorId != 0) {
                textView.setTextColor(activity.getResources().getColor(colorId));
            }
            layout.addView(textView);
            return textView;
        }
    }
}
