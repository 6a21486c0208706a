/*
 * Holds one award's requirement, up to three tier thresholds with their titles and subtitles, and
 * the user's current count, and derives the message for the next tier to unlock. Everything is
 * plain get/set except getNextAwardMessage, which reads the app's string resources through
 * PolaroidApplication.applicationContext, so that context must be set before it is called.
 */
package com.vallenor.steptouch.model.screen;

import com.vallenor.steptouch.R;
import com.vallenor.steptouch.controller.application.PolaroidApplication;

import java.io.Serializable;

/**
 * Model of an award
 *
 */
public class AwardModel  implements Serializable {
    private int mData;
    int requirementId;
    String requirement;
    int totalTier;
    /**
     * Tier counts start at 0, and getNextAwardMessage skips any tier whose count is not above
     * currentCount, so unset tiers never produce a message.
     */
    int tier1Count=0, tier2Count=0, tier3Count=0, currentCount=0;
    /**
     * Titles and subtitles start empty rather than null.
     */
    String tier1Title="", tier2Title="", tier3Title="";
    String tier1SubTitle="", tier2SubTitle="", tier3SubTitle="";
    String nextAwardMessage;

    public int getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(int requirementId) {
        this.requirementId = requirementId;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public int getTotalTier() {
        return totalTier;
    }

    public void setTotalTier(int totalTier) {
        this.totalTier = totalTier;
    }

    public int getTier1Count() {
        return tier1Count;
    }

    public void setTier1Count(int tier1Count) {
        this.tier1Count = tier1Count;
    }

    public int getTier2Count() {
        return tier2Count;
    }

    public void setTier2Count(int tier2Count) {
        this.tier2Count = tier2Count;
    }

    public int getTier3Count() {
        return tier3Count;
    }

    public void setTier3Count(int tier3Count) {
        this.tier3Count = tier3Count;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public String getTier1Title() {
        return tier1Title;
    }

    public void setTier1Title(String tier1Title) {
        this.tier1Title = tier1Title;
    }

    public String getTier2Title() {
        return tier2Title;
    }

    public void setTier2Title(String tier2Title) {
        this.tier2Title = tier2Title;
    }

    public String getTier3Title() {
        return tier3Title;
    }

    public void setTier3Title(String tier3Title) {
        this.tier3Title = tier3Title;
    }

    public String getTier1SubTitle() {
        return tier1SubTitle;
    }

    public void setTier1SubTitle(String tier1SubTitle) {
        this.tier1SubTitle = tier1SubTitle;
    }

    public String getTier2SubTitle() {
        return tier2SubTitle;
    }

    public void setTier2SubTitle(String tier2SubTitle) {
        this.tier2SubTitle = tier2SubTitle;
    }

    public String getTier3SubTitle() {
        return tier3SubTitle;
    }

    public void setTier3SubTitle(String tier3SubTitle) {
        this.tier3SubTitle = tier3SubTitle;
    }

    /**
     * Checks tiers in order 1, 2, 3 and formats the message with the first tier count still above
     * the current count: with tiers 5, 10, 20 and a count of 7, tier 1 is passed and the message
     * uses 10. Once the count reaches every tier, it returns the stored nextAwardMessage, which is
     * null unless setNextAwardMessage was called.
     */
    public String getNextAwardMessage() {
        if(getCurrentCount()<getTier1Count()){
            return String.format(PolaroidApplication.applicationContext.getResources().getString(R.string.msg_unlock_next_trophy), getTier1Count());

        } else if (getCurrentCount()<getTier2Count()){
            return String.format(PolaroidApplication.applicationContext.getResources().getString(R.string.msg_unlock_next_trophy), getTier2Count());

        } else if (getCurrentCount()<getTier3Count()){
            return String.format(PolaroidApplication.applicationContext.getResources().getString(R.string.msg_unlock_next_trophy), getTier3Count());

        }
        // Reached when every tier count is at or below currentCount, including the all-zero
        // defaults.
        return nextAwardMessage;
    }

    public void setNextAwardMessage(String nextAwardMessage) {
        this.nextAwardMessage = nextAwardMessage;

    }
}
