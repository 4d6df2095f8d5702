/*
 * Robolectric tests drive the SDK's screens through real clicks on their views. The screens
 * covered are the privacy consent dialog opened by Sdk.showPrivace, the floating QUICK toolbar
 * added to the activity's window, ResultDialog built from an order and a role, and the two wxapi
 * entry activities. After each show or click, the helpers run the main looper so that work posted
 * to it finishes before any assertion, and they fetch the newest dialog through ShadowDialog.
 * Every callback appends a label to the calls list, so the tests compare exact ordered sequences.
 * The server, the activity and the state clearing come from SdkTestBase.
 */
package com.zenlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.yxdzz.R;
import com.cyroria.yxdzz.wxapi.WXEntryActivity;
import com.cyroria.yxdzz.wxapi.WXPayEntryActivity;
import com.fenrotec.QGManager;
import com.zenlenix.apiadapter.channel.check.AgreementDialog;
import com.zenlenix.apiadapter.channel.check.FloatToolBar;
import com.zenlenix.apiadapter.channel.check.PrivacyContentView;
import com.zenlenix.apiadapter.channel.check.ResultDialog;
import com.zenlenix.apiadapter.channel.check.ResultDialogView;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.notifier.LogoutNotifier;
import com.zenlenix.notifier.PayNotifier;
import com.zenlenix.testing.SdkTestBase;
import com.zenlenix.utility.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Privacy consent, test toolbar, pay result dialog, WeChat entries. */
public class ScreensTest extends SdkTestBase {
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     * Comparing it with List.of checks both the order and the number of callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * FloatToolBar is driven through static calls, so destroying it here stops a toolbar attached
     * in one test from staying in the window for the next. The toolbar test also calls destroy
     * itself, before this method runs.
     */
    @After
    public void removeToolBar() {
        FloatToolBar.destroy();
    }

    /**
     * Returns the newest dialog after the looper has run. When consent is already stored no new
     * dialog appears, so the earlier dialog comes back. The first test relies on this with
     * assertSame.
     */
    private Dialog showPrivace() {
        Sdk.getInstance().showPrivace(activity, new BaseCallBack() {
            public void onFailed(Object... args) { calls.add("failed"); }
            public void onSuccess(Object... args) { calls.add("success"); }
        });
        return latest();
    }

    private static Dialog latest() {
        // Running the looper first lets a show() posted to the main thread finish before the
        // lookup. The latest dialog is still returned after it has been dismissed, as the
        // assertSame in the first test shows.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * android.R.id.content is the frame that a dialog's setContentView fills, so child 0 is the
     * view the dialog set. The unchecked cast lets a caller assign the result to
     * PrivacyContentView, ListView or ResultDialogView, and a wrong type fails with
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T content(Dialog dialog) {
        return (T) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * performClick runs the listener at once. Running the looper afterwards performs what the
     * listener posted, such as showing the next dialog. An id missing from the dialog fails the
     * test with NullPointerException.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth first and joins the text of each TextView, each followed by "|", in
     * child order. Buttons are TextViews, so their labels are included. Example: a title "A" with
     * buttons "B" and "C" gives "A|B|C|". Other leaf views add an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void privacyAgreeIsStoredAndLaterCallsSucceedWithoutDialog() {
        Dialog privacy = showPrivace();
        assertTrue(privacy.isShowing());
        // The content view's title field shows the combined agreement-and-policy heading while no
        // page is open.
        assertEquals("用户协议和隐私政策", ((PrivacyContentView) content(privacy)).titleView.getText().toString());
        // Agreeing dismisses the dialog and reports onSuccess once.
        click(privacy, PrivacyContentView.POSITIVE_BUTTON_ID);
        assertFalse(privacy.isShowing());
        assertEquals(List.of("success"), calls);

        // Consent is now stored, so the second call shows no new dialog and answers onSuccess at
        // once. The dismissed first dialog is still the latest.
        assertSame(privacy, showPrivace());
        assertEquals(List.of("success", "success"), calls);
    }

    @Test
    public void privacyDisagreeConfirmationRejectFailsAndAgreeSucceeds() {
        Dialog privacy = showPrivace();
        // Declining does not fail straight away. It opens an AgreementDialog that asks for
        // confirmation.
        click(privacy, PrivacyContentView.NEGATIVE_BUTTON_ID);
        Dialog confirm = latest();
        assertTrue(confirm instanceof AgreementDialog && confirm.isShowing());
        // The right button of the confirmation rejects. Both dialogs close and onFailed is
        // reported.
        click(confirm, R.id.qk_dialog_btn_right);
        assertFalse(confirm.isShowing() || privacy.isShowing());
        assertEquals(List.of("failed"), calls);

        // nothing was stored: asked again, and agreeing in the confirmation succeeds
        privacy = showPrivace();
        // Nothing was stored after the rejection, so the consent dialog appeared again and this
        // decline opens a second confirmation.
        click(privacy, PrivacyContentView.NEGATIVE_BUTTON_ID);
        confirm = latest();
        // The left button of the confirmation agrees after all, so onSuccess follows the earlier
        // failure.
        click(confirm, R.id.qk_dialog_btn_left);
        assertFalse(confirm.isShowing() || privacy.isShowing());
        assertEquals(List.of("failed", "success"), calls);
    }

    @Test
    public void privacyLinksShowConfiguredOrShippedPagesAndBackReturns() {
        // Sets the configured user-agreement URL, which the first link must load instead of a page
        // from the app's assets.
        AppConfig.getInstance().addConfigValue("UserUrl", "https://example.test/user");
        Dialog privacy = showPrivace();
        PrivacyContentView view = content(privacy);
        // Collects the clickable links in the agreement text. The assertions show that index 0 is
        // the user agreement and index 1 is the privacy policy.
        ClickableSpan[] links = ((Spanned) view.agreementText.getText()).getSpans(0, view.agreementText.length(), ClickableSpan.class);

        // A link opens its page in the dialog's own WebView. The title switches to the page name
        // and the agree button becomes a back button.
        links[0].onClick(view.agreementText);
        assertEquals("https://example.test/user", shadowOf(view.webView).getLastLoadedUrl());
        assertEquals("用户协议", view.titleView.getText().toString());
        assertEquals(View.VISIBLE, view.webView.getVisibility());
        assertEquals("返回", view.agreeButton.getText().toString());

        // While a page is open the positive button only goes back. No callback runs, the dialog
        // stays, and the title, the hidden WebView and the agree label all return.
        click(privacy, PrivacyContentView.POSITIVE_BUTTON_ID);
        assertTrue(privacy.isShowing() && calls.isEmpty());
        assertEquals("用户协议和隐私政策", view.titleView.getText().toString());
        assertEquals(View.GONE, view.webView.getVisibility());
        assertEquals("同意", view.agreeButton.getText().toString());

        // The test set no URL for this link, and the page is loaded from the app's assets.
        links[1].onClick(view.agreementText);
        assertEquals("file:///android_asset/qk_privacy.html", shadowOf(view.webView).getLastLoadedUrl());
        assertEquals("隐私政策", view.titleView.getText().toString());
    }

    /** Installs and attaches the toolbar; the QUICK button is the view added to the window. */
    private View attachQuickButton() {
        FloatToolBar.install(activity);
        FloatToolBar.attach();
        shadowOf(Looper.getMainLooper()).idle();
        // The window manager shadow lists the views added to the activity's window. This relies on
        // the toolbar being the last one added.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return ((ViewGroup) views.get(views.size() - 1)).getChildAt(0);
    }

    /**
     * Running the looper first lets a posted add or remove take effect before isAttachedToWindow
     * is read.
     */
    private static boolean attached(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return view.isAttachedToWindow();
    }

    /**
     * Clicking the button shows a menu dialog whose content is a ListView. populateItems makes
     * Robolectric build the rows so that performItemClick can click one. In these tests, position
     * 0 is the test record, 1 is logout, 2 is login and 3 switches the exit dialog. Each choice
     * closes the menu.
     */
    private void menu(View button, int position) {
        button.performClick();
        Dialog menu = latest();
        ListView list = content(menu);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        assertFalse(menu.isShowing());
    }

    @Test
    public void toolBarQuickButtonShowsTheTestRecordOfAPayWithoutServerId() throws Exception {
        BaseSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String orderId, String cpOrderId, String extras) { calls.add("paid"); }
            public void onFailed(String cpOrderId, String message, String trace) { calls.add("pay failed"); }
            public void onCancel(String cpOrderId) { calls.add("pay cancel"); }
        });
        // An empty UserInfo counts as signed in, so pay goes ahead.
        User.getInstance().setUserInfo(new UserInfo());
        // The empty GameRoleInfo has no server ID, which is the gap the record later reports.
        Payment.getInstance().pay(activity, new OrderInfo(), new GameRoleInfo());
        // The pay result arrives from a worker thread. Only its arrival matters here, not which
        // callback it was.
        waitUntil(() -> !calls.isEmpty());

        View button = attachQuickButton();
        assertEquals("QUICK", ((TextView) button).getText().toString());
        assertTrue(attached(button));
        menu(button, 0);
        Dialog record = latest();
        assertTrue(record.isShowing());
        // The record lists the missing-server-ID requirement found during the pay above.
        assertTrue(texts(content(record)).contains("支付时角色信息缺少区服ID(serverID)"));
        // The view with id 10004 closes the record dialog.
        click(record, 10004);
        assertFalse(record.isShowing());

        // remove only detaches the toolbar, so a later attach shows it again. destroy detaches it
        // as well.
        FloatToolBar.remove();
        assertFalse(attached(button));
        button = attachQuickButton();
        assertTrue(attached(button));
        FloatToolBar.destroy();
        assertFalse(attached(button));
    }

    @Test
    public void toolBarMenuLogsOutLogsInAgainAndSwitchesTheExitDialog() {
        BaseSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { calls.add("logout"); }
            public void onFailed(String message, String trace) { calls.add("logout failed"); }
        });
        BaseSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) { calls.add("login"); }
            public void onFailed(String message, String trace) { calls.add("login failed: " + message); }
            public void onCancel() { calls.add("login cancel"); }
        });
        // A signed-in user is needed for menu position 1 to have someone to log out.
        User.getInstance().setUserInfo(new UserInfo());
        View button = attachQuickButton();

        menu(button, 1);
        // The menu's logout reaches LogoutNotifier and clears the user info.
        assertEquals(List.of("logout"), calls);
        assertNull(User.getInstance().getUserInfo());
        menu(button, 2);
        // The menu's login fails because no account was registered with QGManager, and the failure
        // message is passed on unchanged.
        assertEquals(List.of("logout", "login failed: no account to sign in"), calls);

        // the game asks Sdk before a custom exit
        boolean before = Sdk.getInstance().isSDKShowExitDialog();
        // Position 3 flips isSDKShowExitDialog and shows a dialog naming the new setting. Two
        // flips restore the starting value.
        menu(button, 3);
        assertEquals(!before, Sdk.getInstance().isSDKShowExitDialog());
        String first = texts(content(latest()));
        menu(button, 3);
        assertEquals(before, Sdk.getInstance().isSDKShowExitDialog());
        String both = first + texts(content(latest()));
        // The expected text depends on the starting value. For example, a starting value of true
        // gives first the "no exit dialog" label and then the "has exit dialog" label.
        assertEquals(before ? "设置为渠道没有退出框|设置为渠道有退出框|" : "设置为渠道有退出框|设置为渠道没有退出框|", both);
    }

    /**
     * Fills every order and role field with known values so that the dialog's text can be compared
     * exactly. Each button listener records its own label.
     */
    private ResultDialog showResultDialog() {
        OrderInfo order = new OrderInfo();
        order.setGoodsName("元宝");
        order.setGoodsID("g6");
        order.setCount(2);
        order.setAmount(12);
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r6");
        role.setGameRoleName("角色");
        role.setGameUserLevel("30");
        role.setServerID("s6");
        role.setServerName("一区");
        ResultDialog dialog = new ResultDialog.ResultDialogBuilder(activity).setTitle("支付").setOrderInfo(order, role)
                .setPositiveButton("成功", (d, which) -> calls.add("success"))
                .setNegativeButton("失败", (d, which) -> calls.add("fail")).create();
        dialog.show();
        return dialog;
    }

    @Test
    public void resultDialogShowsOrderAndRoleAndSuccessCallsItsListener() {
        ResultDialog dialog = showResultDialog();
        ResultDialogView view = content(dialog);
        // The order and role appear as one key=value block. amount 12 is shown as 12.0. The fail
        // and success button labels follow, then the requirements link.
        assertEquals("支付|goodsName=元宝\ngoodsID=g6\ncount=2\namount=12.0\ngameRoleID=r6\ngameRoleName=角色\n"
                + "gameRoleLevel=30\nserverID=s6\nserverName=一区|失败|成功|接入要求|", texts(view));
        // The success button calls the positive listener and then dismisses the dialog.
        view.successButton.performClick();
        assertEquals(List.of("success"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resultDialogRequirementsReturnToItAndFailCallsItsListener() {
        ResultDialog dialog = showResultDialog();
        ResultDialogView view = content(dialog);
        // Clicking the message view opens the requirements dialog and hides the result dialog.
        view.getMessageView().performClick();
        Dialog requirements = latest();
        assertTrue(requirements.isShowing() && !dialog.isShowing());
        assertTrue(texts(content(requirements)).startsWith("接入要求|"));
        // Closing the requirements dialog with the view of id 10004 shows the result dialog again.
        click(requirements, 10004);
        assertTrue(dialog.isShowing() && !requirements.isShowing());

        // The fail button calls the negative listener and dismisses the dialog.
        view.failButton.performClick();
        assertEquals(List.of("fail"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weChatEntriesHandWeChatsIntentToQuickGameAndFinish() {
        for (Class<? extends Activity> entry : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // WeChat opens <package>.wxapi.WX(Pay)EntryActivity
            Intent intent = new Intent().setClassName(activity.getPackageName(), activity.getPackageName()
                    + ".wxapi." + entry.getSimpleName()).putExtra("_wxapi_command_type", 1);
            // Resolving the intent proves that the manifest declares each entry under exactly that
            // name.
            assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
            Activity opened = Robolectric.buildActivity(entry, intent).create().get();
            // Creating the entry hands its own intent object on to QGManager, and the entry then
            // finishes without showing anything.
            assertSame(intent, QGManager.getLastIntent());
            assertTrue(opened.isFinishing());
        }
    }
}
