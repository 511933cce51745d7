package com.beldavel;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLNotificationManager.LLNotificationManager;
import com.beldavel.LLSharingManager.LLSharingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Does Unity's part and no more: starts LLActivity and calls the entry points as C# does, with
 * callbacks (AndroidJavaProxy in Unity, java.lang.reflect.Proxy here) that print each call.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static ILLLibSetCallback callback(final String name) {
        return (ILLLibSetCallback) Proxy.newProxyInstance(ILLLibSetCallback.class.getClassLoader(),
                new Class<?>[]{ILLLibSetCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(name, args);
                    }
                    System.out.println("C# " + name + ".OnCallback" + (args == null ? "()" : Arrays.toString(args)));
                    return null;
                });
    }

    private static void print(String call, Object result) {
        System.out.println("C# " + call + " -> " + result);
    }

    @Test
    public void run() {
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        print("LLActivity started", activity);

        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("daily", "1", "Come back", "Your reward waits", "12/31/2030 23:00:00");
        LLNotificationManager.LLNotificationManagerCancelAllLocalNotificationWithKey("daily");

        LLSharingManager.LLSharingManagerInit();
        print("LLSharingIsDeviceWithBuggedSharing", LLSharingManager.LLSharingIsDeviceWithBuggedSharing());
        LLSharingManager.LLSharingManagerShare(callback("share"), callback("open"), callback("dismiss"), "My score", "https://game.example");
        LLSharingManager.OnLinkOpened(); // what LLSharingChooseReceiver does when the user picks an app
        LLSharingManager.LLSharingOpenInstagramLink("https://instagram.com/somegame");
    }
}
