package com.evrevo.tempzter.ui.main.profile.profile_highlight;

/**
 * Requests a profile's highlight list, passing post through as given.
 */
public interface IProfileHighlightController {
    /// get profile highlight lists from server ///
    void profileHighlightList(String signedId, String profileId, String post);
}
