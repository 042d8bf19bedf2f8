package com.fenvitro.unified.antiaddiction.core.data.user;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvitro.unified.antiaddiction.core.manager.cache.CacheManager;

/**
 * The current user, kept in memory over the copy in CacheManager.
 */
public class UserStore {
  public static final UserStore INSTANCE = new UserStore();

  private UserInfo userInfo;

  private UserStore() {
  }

  @NonNull
  public synchronized UserInfo getUserInfo(Context context) {
    // Loaded from the cache on first use. After clearUser, the next call reads the cache again.
    if (userInfo == null) {
      userInfo = CacheManager.INSTANCE.getUser(context);
    }
    return userInfo;
  }

  public synchronized void saveUser(Context context, UserInfo userInfo) {
    // Memory and cache are updated together under the lock.
    this.userInfo = userInfo;
    CacheManager.INSTANCE.saveUser(context, userInfo);
  }

  public synchronized void clearUser() {
    // Only the memory copy is dropped; the cached user stays.
    userInfo = null;
  }
}
