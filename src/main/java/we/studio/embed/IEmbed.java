package we.studio.embed;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;

import java.util.Map;

/**
 * The events the embed SDK reports; EmbedImpl turns each into an event name and its properties.
 */
interface IEmbed {
    /**
     * Numbers such as prices, scores, offsets and durations travel as text throughout.
     */
    void reportAppStart(Context context);

    void reportFirstInstall(Context context);

    /**
     * TimerHandler passes the engaged seconds, as text, in cid.
     */
    void reportEngagement(Context context, String cid);

    void reportJudge(Context context, String score, String cid);

    void reportOffsetAcquire(Context context, String offset);

    void reportSignUpSuccess(Context context, String cid);

    void reportSignUpFailed(Context context, String cid, String error);

    void reportLogInSuccess(Context context, String cid);

    void reportLogInFailed(Context context, String cid, String error);

    void reportLogOutSuccess(Context context);

    void reportLogOutFailed(Context context, String error);

    void reportADTrigger(Context context, String cid, String result);

    /**
     * The ad events from request to click share the same seven text fields, ver through cid.
     */
    void reportADRequest(Context context, String ver, String apn, String adn, String aut, String hst, String cid);

    void reportADFill(Context context, String ver, String apn, String adn, String aut, String hst, String cid);

    void reportADShow(Context context, String ver, String apn, String adn, String aut, String hst, String cid);

    /**
     * The same show event with six fields more than the shorter reportADShow above.
     */
    void reportADShow(Context context, String ver, String apn, String adn, String aut, String hst,
                      String cid, String eml, String ast, String sly, String utp, String upt, String ecp);

    /**
     * Unlike the other ad events, the impression also takes the ad's line item.
     */
    void reportADImp(Context context, ILineItem item, String ver, String apn, String adn, String aut, String hst, String cid);

    void reportADReward(Context context, String ver, String apn, String adn, String aut, String hst, String cid);

    void reportADClose(Context context, String ver, String apn, String adn, String aut, String hst, String cid);

    void reportADClick(Context context, String ver, String apn, String adn, String aut, String hst, String cid);

    void reportPurchaseRequest(Context context, String pid, String price, String cid);

    void reportPurchaseSuccess(Context context, String pid, String price, String cid);

    /**
     * Only the failed forms carry an error text.
     */
    void reportPurchaseFailed(Context context, String pid, String price, String cid, String error);

    void reportPurchaseCancel(Context context, String pid, String price, String cid);

    void reportSubRequest(Context context, String sid, String price, String cid);

    void reportSubSuccess(Context context, String sid, String price, String cid);

    void reportSubFailed(Context context, String sid, String price, String cid, String error);

    void reportSubCancel(Context context, String sid, String price, String cid);

    void reportUserADReward(Context context, String tracker, String network, String scene, String transId);

    /**
     * For any event not listed above; pros holds its properties as text.
     */
    void reportCustomEvent(Context context, String eventName, Map<String, String> pros);
}
