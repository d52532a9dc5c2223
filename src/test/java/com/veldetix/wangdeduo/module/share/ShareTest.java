/*
 * Robolectric tests for sharing products, a spell group and a community store to WeChat, and for
 * building and saving posters on a 2400dp-high screen. Each test opens a screen by tapping seed
 * item text and opens the share sheet or a card. It reads the card's views by id name and compares
 * the share lines recorded by shared() with what the server's data gives. Saving is checked
 * through the toast, the last MediaStore insert recorded by the shadow content resolver, and the
 * bytes in the stream that galleryFile returned. Permission answers are fed back by hand with
 * answerPermissions.
 */
package com.veldetix.wangdeduo.module.share;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.module.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2400dp")
public class ShareTest extends AppTestBase {

    /** A product goes to WeChat as the server's share info says, and its poster (user, goods, sun code) is saved. */
    @Test
    public void goodsAreSharedAndTheirPostersSaved() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("home goods", () -> findText("纯棉短袖T恤") != null);
        Activity detail = detail(main, "纯棉短袖T恤");

        // a WeChat tap before the share info has arrived (the server is still busy) is ignored and the sheet stays
        synchronized (server.db) {
            click("iv_share");
            click("ll_container_share_wechat");
        }
        // Nothing was shared and the make-card entry is still found, so the sheet stayed open.
        assertTrue(shared().isEmpty());
        assertNotNull(find("ll_container_make_card"));
        // Once the share info has arrived, the same tap shares.
        waitForAnswers();
        click("ll_container_share_wechat");
        run(100);
        // The expected line holds the target, a web link made from the server's base URL and
        // product id 1, the title, the description, and the product's image field read from the
        // products table.
        assertEquals(list("share to 微信: web " + server.baseUrl() + "h5/product_details?id=1 \"纯棉短袖T恤\" 我在网得多发现了一件好物，快来看看吧, image "
                + image("1")), shared());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        click("iv_share"); // the share closed the sheet
        // Waits for the poster's user info and sun code so that the text and image assertions do
        // not run against an empty card.
        tapAndWait("ll_container_make_card");
        assertEquals("用户A", text("tv_username"));
        assertEquals("我看上了这款商品，帮我看看咋样呀～", text("tv_desc"));
        assertEquals("纯棉短袖T恤", text("tv_goods_name"));
        assertEquals("￥59.0", text("tv_goods_price"));
        assertEquals("长按识别 商品详情", text("tv_below_sun_code"));
        assertNotNull(((ImageView) find("iv_sun_code")).getDrawable()); // decoded from the server's data URI
        // The stream is obtained before the save click, and assertSaved then checks that the save
        // wrote bytes into it.
        ByteArrayOutputStream file = galleryFile(detail);
        click("ll_container_save");
        assertSaved(detail, file);
        assertNull(find("ll_container_save"));

        detail.finish();
        // The second product gets its own detail screen, and its card is opened by the sheet's
        // text label instead of by id.
        Activity detail5 = detail(main, "风干牛肉干");
        tapAndWait("iv_share");
        clickText("生成卡片");
        waitUntil("poster 5", () -> "风干牛肉干".equals(text("tv_goods_name")));
        assertEquals("￥45.0", text("tv_goods_price"));
        click("ll_container_share_wechat_circle");
        run(100);
        // A moments share sends the poster bitmap; only the prefix is compared because the rest of
        // the line varies from run to run.
        assertTrue(last(shared()).startsWith("share to 微信朋友圈: haha, image android.graphics.Bitmap"));
        detail5.finish();
    }

    /** A member's own group: its poster counts the missing members from the server, shares to moments; a refused storage keeps it open. */
    @Test
    public void spellGroupPosterAndRefusedStorage() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("home goods", () -> findText("拼团便携保温水杯") != null);
        Activity detail = detail(main, "拼团便携保温水杯");
        waitUntil("own group", () -> findText(detail.getWindow().getDecorView(), "邀请好友") != null);
        clickText("邀请好友");
        waitForAnswers(); // the group's detail and its sun code
        // The missing count comes from the server's group detail, not from the product page.
        assertEquals("还差2人成团", text("tv_lack_person_num"));
        assertEquals("便携保温水杯", text("tv_goods_name"));
        assertEquals(3, ((RecyclerView) find("rv_user_avatar")).getAdapter().getItemCount()); // A and two open places
        assertTrue(text("tv_count_down_time").startsWith("距离结束还剩"));
        assertNotNull(((ImageView) find("iv_sun_code")).getDrawable());

        // Both storage permissions are denied so that saving has to ask for them;
        // answerPermissions then returns DENIED for each one requested.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click("ll_container_save");
        answerPermissions(detail, PackageManager.PERMISSION_DENIED);
        assertEquals("存储权限被拒绝，无法保存卡片", ShadowToast.getTextOfLatestToast());
        // After a refusal the card stays open, while the share below closes it.
        assertNotNull(find("ll_container_save"));

        click("ll_container_share_wechat_circle");
        run(100);
        assertTrue(last(shared()).startsWith("share to 微信朋友圈: haha, image android.graphics.Bitmap"));
        assertNull(find("ll_container_save"));
    }

    /** A community store is shared as a mini-program page; its store and invite cards show their kind and the plain sun code, and save. */
    @Test
    public void communityStoreAndInviteCards() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("tabs", () -> findText("社群") != null);
        clickText("社群");
        waitUntil("communities", () -> findText("幸福里社区团购") != null);
        clickText("幸福里社区团购");
        Activity store = follow(main);
        waitUntil("community store", () -> find("tv_share") != null);

        click("tv_share");
        clickText("微信好友");
        run(100);
        // The message argument prints the actual line if the prefix does not match.
        assertTrue(last(shared()), last(shared()).startsWith("share to 微信: mini program YOUR_MINI_PROGRAM_ID/pages/HTMLVIEW/community/home?communityId=1&type=1"));

        click("tv_share");
        tapAndWait("ll_container_make_card");
        assertEquals("给您推荐了这家社群店铺 快来看看吧~", text("tv_desc"));
        assertEquals("幸福里社区团购", text("tv_store_name"));
        // The store card has no goods block, unlike the product card.
        assertNull(find("ll_container_goods_info"));
        assertNotNull(((ImageView) find("iv_sun_code")).getDrawable()); // decoded from plain base64
        ByteArrayOutputStream file = galleryFile(store);
        // The store card saves through iv_save, not ll_container_save.
        click("iv_save");
        assertSaved(store, file);

        // The invite card is opened from the store's invite entry and differs from the store card
        // only in its description.
        click("rl_container_invite_friend");
        clickText("生成卡片");
        waitUntil("invite card", () -> "邀请您一起来参与社群店铺活动啦~".equals(text("tv_desc")));
    }

    /**
     * Taps the product's name on the main screen and waits for the detail's enter-store text,
     * which marks the page as loaded.
     */
    private static Activity detail(Activity main, String goodsName) {
        clickText(main, goodsName);
        Activity detail = follow(main);
        waitUntil("detail of " + goodsName, () -> findText(detail.getWindow().getDecorView(), "进店逛逛") != null);
        return detail;
    }

    /** Taps and waits for the answers of what the tap asked (share info, or a poster's user info and sun code). */
    private static void tapAndWait(String idName) {
        click(idName);
        waitForAnswers();
    }

    private static String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /**
     * Reads the image field of the product row with this id as a string.
     */
    private static String image(String productId) {
        return server.db.byField("products", "product_id", productId).get("image").getAsString();
    }


    /**
     * Returns "" for an empty list, so a startsWith check fails as an assertion instead of
     * throwing an exception.
     */
    private static String last(List<String> items) {
        return items.isEmpty() ? "" : items.get(items.size() - 1);
    }

    /**
     * Any List compares by its elements, so this list equals shared() whenever they hold the same
     * lines in the same order.
     */
    private static List<String> list(String... items) {
        List<String> l = new ArrayList<>();
        java.util.Collections.addAll(l, items);
        return l;
    }


    /**
     * Reads the last recorded insert, so it needs at least one insert; it checks that the insert
     * is image/jpeg and that the save wrote at least one byte.
     */
    private static void assertSaved(Activity activity, ByteArrayOutputStream file) {
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(file.size() > 0);
    }

    /** Answers the activity's last permission request as the system dialog would. */
    private static void answerPermissions(Activity activity, int result) {
        // Every requested permission gets the same result, in a results array sized to the
        // request; the 100 ms run lets the activity's response, such as a toast, take place.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        run(100);
    }
}
