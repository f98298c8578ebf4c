/*
 * Static helpers that build XMPP addresses from numeric user ids and read the id back from the
 * part before "@".
 */
package synenia.android.xmpp;

import synenia.android.AceApplication;
import synenia.util.AceUtil;

import android.text.TextUtils;

public class XmppUtil {

    public static String setUserIdXmpp(String userId) {
        return userId + "@xmpp.example" + "/" + "Smack";
    }

    /**
     * Returns null when judgeStr flags the name.
     */
    public static String getUserIdStr(String userName) {
        if (!AceUtil.judgeStr(userName)) {
            return userName.split("@")[0];
        } else
            return null;
    }

    public static Integer getUserId(String userName) {
        if (!AceUtil.judgeStr(userName)) {
            // A non-numeric local part throws NumberFormatException, which reaches the caller.
            return Integer.parseInt(userName.split("@")[0]);
        }
        return 0;
    }

    public static String getJID(String serverName, String domain, String userId) {
        String jid = userId;
        if (domain != null && domain.length() != 0) {
            jid += "@" + domain + ".";
        } else {
            jid += "@";
        }
        jid += serverName;
        return jid;
    }


    /**
     * Returns -1 for empty input, a non-numeric or overflowing local part, or the signed-in user's
     * own id. "42@x/y" gives 42 for any other user.
     */
    public static int getMsgUserId(String from) {
        if (TextUtils.isEmpty(from))
            return -1;

        try {
            String msgUserId = from.split("@")[0];
            if (TextUtils.isDigitsOnly(msgUserId)) {
                int MsgUserId = Integer.parseInt(msgUserId);
                if (MsgUserId != AceApplication.userID)
                    return MsgUserId;
            }
        } catch (Exception e) {
        }

        return -1;
    }

}
