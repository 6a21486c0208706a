// Stands in for the app-rating library's RatingDialogListener: what the rating dialog reports to
// the activity that showed it.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    /**
     * The user submitted: the chosen number of stars (1 to 5) and the comment typed, maybe "".
     */
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    /**
     * Never called by this stub's dialog, which has no neutral button; the library's dialog shows
     * one when setNeutralButtonText is given.
     */
    void onNeutralButtonClicked();
}
