package com.norneto.schools.framework.modal;

import android.widget.ImageView;
import android.widget.TextView;

import com.norneto.schools.framework.menu.DynamicMenu;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.schooluser.modal.UserType;

/**
 * The logged-in user shown in the navigation header: name, e-mail and image, and for a parent the
 * selected child (the sub-profile). Once the header views are handed over, the update methods
 * change the value and what the header shows; a view not handed over is skipped.
 */
public class UserDetails {
    private UserType userType;
    private Long userId;
    private String userName;
    private String userEmail;
    private String userProfileImageUrl;
    private String subProfileUserName;
    private String subProfileImageUrl;
    private DynamicMenu dynamicMenu;

    private ImageView profileImage;
    private TextView username;
    private TextView subProfileText;
    private ImageView subProfileImage;

    public UserType getUserType() {
        return this.userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserProfileImageUrl() {
        return this.userProfileImageUrl;
    }

    public void setUserProfileImageUrl(String userProfileImageUrl) {
        this.userProfileImageUrl = userProfileImageUrl;
    }

    public String getSubProfileUserName() {
        return this.subProfileUserName;
    }

    public void setSubProfileUserName(String subProfileUserName) {
        this.subProfileUserName = subProfileUserName;
    }

    public String getSubProfileImageUrl() {
        return this.subProfileImageUrl;
    }

    public void setSubProfileImageUrl(String subProfileImageUrl) {
        this.subProfileImageUrl = subProfileImageUrl;
    }

    public DynamicMenu getDynamicMenu() {
        return this.dynamicMenu;
    }

    public void setDynamicMenu(DynamicMenu dynamicMenu) {
        this.dynamicMenu = dynamicMenu;
    }

    public void setProfileImage(ImageView profileImage) {
        this.profileImage = profileImage;
    }

    public void setUsername(TextView username) {
        this.username = username;
    }

    public void setSubProfileText(TextView subProfileText) {
        this.subProfileText = subProfileText;
    }

    public void setSubProfileImage(ImageView subProfileImage) {
        this.subProfileImage = subProfileImage;
    }

    public void updateUsername(String userName) {
        this.userName = userName;
        if (this.username != null) {
            this.username.setText(userName);
        }
    }

    /**
     * Changes only the header text under the name; no value is stored.
     */
    public void updateSubProfileText(String text) {
        if (this.subProfileText != null) {
            this.subProfileText.setText(text);
        }
    }

    public void updateProfileImageUrl(String imageUrl) {
        this.userProfileImageUrl = imageUrl;
        if (this.profileImage != null) {
            ImageUtil.loadImage(this.profileImage, imageUrl);
        }
    }

    /**
     * Shows the new sub-profile image and, in the same ">> name" form the header starts with, the
     * sub-profile name set before this call.
     */
    public void updateSubProfileImageUrl(String imageUrl) {
        this.subProfileImageUrl = imageUrl;
        if (this.subProfileImage != null) {
            ImageUtil.loadImage(this.subProfileImage, imageUrl);
        }
        updateSubProfileText(">> " + this.subProfileUserName);
    }
}
