// Small replacement for IntentAnim's CustomIntent (maes.tech.intentanim.CustomIntent), which no
// registry serves: the screen change animation for each name the app uses, from the platform's
// own animations. Other names (e.g. the app's "left-tot-right") leave the default transition.
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {
    public static void customType(Context context, String animType) {
        Activity activity = (Activity) context;
        switch (animType) {
            case "left-to-right":
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case "right-to-left":
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
