/*
 * Shared integer codes and string keys for the social library, grouped by nested interfaces that
 * act as namespaces, as in Constants.Events.SHARE. Every field is implicitly public, static and
 * final.
 */
package com.calvaza.sociallib;

public interface Constants {

  /**
   * MOBILE is 1 and WIFI is 2, while UNKOWN is -1, outside that range.
   */
  interface NetworkStatus {
    int NOT_REACHABLE = 0;
    int WIFI = 2;
    int MOBILE = 1;
    int UNKOWN = -1;
  }
  
  interface Keys {
      String USER = "user";
      String ID = "id";
      String SCORE = "score";
      String RANK = "rank";
      String ITEM_ID = "itemId";
      String ITEM_TYPE = "itemType";
      String MESSAGE_TO = "messageTo";
      String ITEM_FROM = "itemFrom";
  }
  
  /**
   * Event codes run from 0 to 13 with no gaps, so each one is distinct.
   */
  interface Events {
      int SESSION_CHANGED = 0;
      int CONNECTION_CHANGED = 1;
      int USER_DATA = 2;
      int USER_SCORE = 3;
      int FRIEND_LIST = 4;
      int FRIEND_SCORES = 5;
      int GAMECENTER_SCORES = 6;
      int LEADERBOARD = 7;
      int SOCIAL_ITEM = 8;
      int USER_PHOTO = 9;
      int USER_COVER = 10;
      int POST_SCORE = 11;
      int SHARE = 12;
      int SEND_MESSAGE = 13;
  }
  
  /**
   * Codes 0 through 8 are contiguous, and UNKNOW_ERROR stands apart at 99.
   */
  interface Errors {
      int NO_ERROR = 0;
      int INVALID_RESPONSE = 1;
      int USER_NOT_LOGGED = 2;
      int USER_CANCEL = 3;
      int LEADERBOARD_NOT_FOUND = 4;
      int LEADERBOARD_NOT_READY = 5;
      int NOT_CONNECTION = 6;
      int PENDING_REQUEST = 7;
      int FRIENDS_NOT_FOUND = 8;
  
      int UNKNOW_ERROR = 99;
  }
}
