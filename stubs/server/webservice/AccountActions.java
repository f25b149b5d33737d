/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): the account actions.
 */
package webservice;

import static webservice.WebServiceStandIn.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

import webservice.WebServiceStandIn.User;

class AccountActions implements WebServiceStandIn.Actions {

    private final WebServiceStandIn service;
    private final Random random = new Random();

    AccountActions(WebServiceStandIn service) {
        this.service = service;
    }

    @Override
    public JSONObject answer(String action, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        User me = service.users.get(p.get("userid"));
        switch (action) {
            case "login_process": {
                User user = service.userByEmail(p.get("var_email"));
                if (user == null || !user.password.equals(p.get("var_password"))) {
                    return result(false, "Invalid email or password.");
                }
                user.gcmId = p.get("var_gcmid");
                return result(true, "Login successful.").put("userdata", userData(user));
            }
            case "register_process": {
                if (service.userByEmail(p.get("var_email")) != null) {
                    return result(false, "Email already registered.");
                }
                User user = service.addUser(p.get("var_username"), p.get("var_email"), p.get("var_password"));
                user.phone = p.get("var_phone");
                user.country = p.get("var_country");
                user.gender = p.get("chr_gender");
                user.dob = p.get("dt_dob");
                user.gcmId = p.get("var_gcmid");
                return result(true, "Registered successfully.").put("userdata", userData(user));
            }
            case "forgot_password":
                return service.userByEmail(p.get("var_email")) == null
                        ? result(false, "No account with this email address.")
                        : result(true, "Mail sent to your email address.");
            case "verify_email": {
                User user = service.userByEmail(p.get("emailid"));
                if (user == null) {
                    return result(false, "No account with this email address.");
                }
                user.verifyCode = String.valueOf(100000 + random.nextInt(900000));
                return result(true, "Code sent.").put("code", user.verifyCode);
            }
        }
        if (me == null) {
            return null;
        }
        switch (action) {
            case "set_panda_name":
                me.panda = p.get("var_pandaname");
                return result(true, "Panda name set.");
            case "change_password":
                if (!me.password.equals(p.get("old_password"))) {
                    return result(false, "Current password is wrong.");
                }
                me.password = p.get("new_password");
                return result(true, "Password changed successfully.");
            case "update_profile":
                me.address = p.get("var_address");
                me.city = p.get("var_city");
                me.education = p.get("var_education");
                me.work = p.get("var_work");
                return result(true, "Profile updated.");
            case "dont_allow":
                me.dontAllow = p.get("value");
                return result(true, "Saved.");
            case "get_dont_allow":
                return result(true, "").put("allow_value", me.dontAllow);
            case "profile_data": {
                User friend = service.users.get(p.get("friendid"));
                if (friend == null) {
                    return result(false, "Unknown user.");
                }
                return result(true, "").put("userdata", profileData(friend, me));
            }
            default:
                return null;
        }
    }

    static JSONObject userData(User user) throws JSONException {
        return new JSONObject()
                .put("int_glcode", user.id)
                .put("var_username", user.username)
                .put("var_phone", String.valueOf(user.phone))
                .put("var_email", user.email)
                .put("var_image", user.image)
                .put("origional_image", user.mainImage)
                .put("var_panda", user.panda)
                .put("thought_main_id", BroadcastActions.mainProfileId(user, "T"))
                .put("photo_main_id", BroadcastActions.mainProfileId(user, "P"))
                .put("video_main_id", BroadcastActions.mainProfileId(user, "V"));
    }

    private JSONObject profileData(User user, User viewer) throws JSONException {
        int postCount = 0;
        for (WebServiceStandIn.Post post : service.posts) {
            if (post.userId.equals(user.id)) {
                postCount++;
            }
        }
        // The viewer's friendship with the user, as OtherProfileActivity and ChatActivity read it.
        WebServiceStandIn.Friendship friendship = service.friendship(viewer.id, user.id);
        boolean blocked = friendship != null && friendship.state.equals("blocked");
        String friendLabel = friendship == null ? "Add Tappers"
                : friendship.state.equals("accepted") ? "Tappers"
                : blocked ? "Blocked"
                : friendship.from.equals(viewer.id) ? "Request Sent" : "Respond to request";
        return new JSONObject()
                .put("var_username", user.username)
                .put("var_image", user.image)
                .put("main_image", user.mainImage)
                .put("allow", user.dontAllow.equalsIgnoreCase("Y") || blocked ? "N" : "Y")
                .put("var_city", user.city)
                .put("var_address", user.address)
                .put("var_work", user.work)
                .put("var_education", user.education)
                .put("post_count", String.valueOf(postCount))
                .put("tappers_count", String.valueOf(service.friendsOf(user.id).size()))
                .put("friend_label", friendLabel);
    }
}
