package com.norvolia.core.remote.pojo;

import com.norvolia.core.db.local.entity.User;

/** What a sign-in validation sends: the user's name and role. */
public final class SignInUser {
    public String name;
    public User user;
    public Long roleId;
}
