/*
 * Drives the start activity under Robolectric. Tapping start must launch an image pick, and the
 * pick's result must open the editor only for PNG or JPEG. Each settings-menu item must start the
 * right activity or intent. setUp registers MediaStoreProvider on the media authority, so picked()
 * can insert rows with a MIME type and hand back their Uri. choose() opens the popup menu, clicks
 * an item by its id and returns whatever activity that click started. The privacy tests also build
 * the policy activity from the returned intent, to read what its WebView loaded.
 */
package droid.geometry.geometryshapephotoeditor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start screen: picking a picture and the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private GeoMetryStartActivity start;

    @Before
    public void setUp() {
        // Without a provider on the media authority, the insert in picked() would have nowhere to
        // go; the registered one answers MediaStore Uris in every test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        start = Robolectric.buildActivity(GeoMetryStartActivity.class).setup().get();
    }

    /**
     * Builds a pick result whose data is a new media row with only mime_type set, so the activity
     * decides on the type it reads back from the resolver, not on a real file.
     */
    private Intent picked(String mimeType) {
        ContentValues values = new ContentValues();
        values.put("mime_type", mimeType);
        return new Intent().setData(start.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }

    @Test
    public void startPicksAnImageAndOpensTheEditorForPngAndJpegOnly() {
        start.findViewById(R.id.ivbtn_start).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Drains the next entry of the plain started-activity queue, so that the null check after
        // the GIF result sees only what that result starts.
        shadowOf(start).getNextStartedActivity();

        // Results are fed back against the pick's own intent, so the activity matches them to the
        // request it made.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, picked("image/gif"));
        assertEquals(start.getString(R.string.invalidImageFormat), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        // Both accepted types must start the editor with the picked row's Uri passed on unchanged.
        for (String type : new String[]{"image/png", "image/jpeg"}) {
            Intent result = picked(type);
            shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, result);
            Intent editor = shadowOf(start).getNextStartedActivity();
            assertEquals(GeoMetryMainActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(result.getData(), editor.getData());
        }
    }

    /** Opens the settings menu and taps the item with the given id. */
    private Intent choose(int itemId) {
        start.findViewById(R.id.ivbtn_settings).performClick();
        // The popup is shown through the main looper, so the looper has to run before the latest
        // popup window exists.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by menu id, not by position, so the order of the menu does not
            // matter; the same id is passed as the row id.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, itemId);
            }
        }
        return shadowOf(start).getNextStartedActivity();
    }

    private WebView privacyPage() {
        Intent intent = choose(R.id.menu_privacyurl);
        assertEquals(GeoMetryPrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The policy activity is built with the intent the menu started, and its webView field
        // shows what it loaded.
        return Robolectric.buildActivity(GeoMetryPrivacyPolicyActivity.class, intent).setup().get().webView;
    }

    @Test
    public void privacyPolicyIsRemoteOnline() {
        assertEquals("http://apps.example/Privacy_Policy.html", shadowOf(privacyPage()).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyIsTheAssetOffline() throws Exception {
        // With no active network, the policy activity must fall back to the bundled asset and warn
        // with a toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(privacyPage()).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        // Opening the asset checks that the fallback page is really packaged; a missing asset
        // throws and fails the test.
        start.getAssets().open("Privacypolicy.html").close();
    }

    @Test
    public void rateUsOpensTheStore() {
        Intent market = choose(R.id.menu_rateus);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + start.getPackageName(), market.getDataString());
    }

    @Test
    public void rateUsFallsBackToTheWebWithoutAStoreApp() {
        String web = "http://play.google.com/store/apps/details?id=" + start.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market link fails and the code must retry with the web link, which the fake browser
        // resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, choose(R.id.menu_rateus).getDataString());
    }

    @Test
    public void tellAFriendSharesTheStoreLink() {
        // The store link is shared through a chooser that wraps a SEND intent; its text is the
        // tellafriend string, a space and the https store link.
        Intent chooser = choose(R.id.menu_tellafriend);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(start.getString(R.string.tellafriend) + " https://play.google.com/store/apps/details?id="
                + start.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(start.getString(R.string.tellafriend_tilte), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
