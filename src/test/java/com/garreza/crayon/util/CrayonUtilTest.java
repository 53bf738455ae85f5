/*
 * Runs the com.garreza.crayon.util helpers under Robolectric, so views, stored key-value data and
 * display metrics are real Android objects in a simulated application. The tests bind values and
 * listeners to views built in code, and store objects as JSON strings under keys and read them
 * back. They also check text formatting of prices, dates, phone and business numbers and masks,
 * RSA key and ciphertext round trips, and SHA-256 hashes with dp/px conversion at a fixed screen
 * density.
 */
package com.garreza.crayon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/**
 * A7: the com.garreza.crayon.util helpers on real views, preferences and data.
 */
@RunWith(RobolectricTestRunner.class)
public class CrayonUtilTest {

    /**
     * Application context from Robolectric, used by the storage, IO and screen helpers.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The expected JSON strings show both fields serialized in declaration order, name before
     * count.
     */
    static class Item {
        String name = "pen";
        int count = 2;
    }

    @Test
    public void uiHelpersBindRealViews() {
        // setup() drives the activity to the resumed state, so a content view set later is
        // attached to a live window.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        TextView text = new TextView(activity);
        // The bind helpers find views by these ids inside the layout.
        text.setId(1);
        CheckBox box = new CheckBox(activity);
        box.setId(2);
        layout.addView(text);
        layout.addView(box);
        activity.setContentView(layout);

        assertSame(text, UI.bindTextViewValueById(layout, 1, "hello"));
        assertEquals("hello", UI.getTextValue(text));
        assertSame(box, UI.bindCheckBoxValueView(layout, 2, true));
        assertTrue(UI.getCheckBoxValue(box));
        // A non-CheckBox view gives false instead of throwing.
        assertFalse(UI.getCheckBoxValue(text));

        final boolean[] changed = new boolean[1];
        // The box was checked just above, so unchecking it fires the listener with checked false
        // and sets changed[0] to true.
        UI.bindCompoundChangedLister(box, (button, checked) -> changed[0] = !checked);
        box.setChecked(false);
        assertTrue(changed[0]);

        final View[] clicked = new View[1];
        // The id is looked up in the activity's content view, so setContentView must come before
        // this call.
        View found = UI.bindViewOnClick(activity, 1, v -> clicked[0] = v);
        found.performClick();
        assertSame(text, clicked[0]);

        // With no child of id 99, the layout itself is returned and stays enabled.
        assertSame(layout, UI.bindViewLayoutEnable(layout, 99, false));
        assertTrue(layout.isEnabled());
        // Anything that is not a View gives null.
        assertNull(UI.bindViewVisible("not a view", 1, View.GONE));
        assertSame(box, UI.bindViewVisibleById(layout, 2, View.GONE));
        assertEquals(View.GONE, box.getVisibility());

        AppCompatEditText edit = new AppCompatEditText(activity);
        UI.bindText(edit, "typed");
        assertEquals("typed", UI.getTextValue(edit));
        assertNull(UI.getTextValue(null));

        WebView web = new WebView(activity);
        UI.bindWebViewSetting(web, 22);
        assertEquals(22, web.getSettings().getDefaultFontSize());
    }

    @Test
    public void preferencesKeepObjectsAsJson() {
        assertTrue(SQL.insertTB(ctx, SQL.TB.TBHIST, "first", new Item()));
        // The object is stored as a JSON string. A missing key reads as "", and inserting a null
        // object returns false.
        assertEquals("{\"name\":\"pen\",\"count\":2}", SQL.selectObjectWithKeyAtTB(ctx, SQL.TB.TBHIST, "first"));
        assertEquals("", SQL.selectObjectWithKeyAtTB(ctx, SQL.TB.TBHIST, "missing"));
        assertFalse(SQL.insertTB(ctx, SQL.TB.TBHIST, "none", null));

        // A plain string is stored as-is, unquoted, as the "plain" entry in the list shows.
        assertTrue(SQL.updateAddWithKeyAtTB(ctx, SQL.TB.TBHIST, "second", "plain"));
        List<String> all = SQL.selectAllTB(ctx, SQL.TB.TBHIST);
        // Two entries, "first" and "second"; the rejected null insert stored nothing.
        assertEquals(2, all.size());
        assertTrue(all.contains("plain"));
        assertTrue(SQL.deleteAll(ctx, SQL.TB.TBHIST));
        assertTrue(SQL.selectAllTB(ctx, SQL.TB.TBHIST).isEmpty());

        // Nothing is stored for Item yet, so null. After UtilIO.sqlWrite, SQL.sqlRead returns the
        // same JSON, so both classes reach one store. A null context makes the write return false.
        assertNull(UtilIO.sqlRead(ctx, Item.class));
        assertTrue(UtilIO.sqlWrite(ctx, new Item()));
        assertEquals("{\"name\":\"pen\",\"count\":2}", SQL.sqlRead(ctx, Item.class));
        assertFalse(SQL.sqlWrite(null, new Item()));

        // A missing asset gives null instead of an exception.
        assertNull(UtilIO.getAssetFiletoString(ctx, "missing.json"));
    }

    @Test
    public void dataFormatsAndMasks() {
        // Commas are put every three digits. "-0" and the non-numeric "12a" come back unchanged.
        assertEquals("1,234,567", UtilData.convertStrongPriceString("1234567"));
        assertEquals("-0", UtilData.convertStrongPriceString("-0"));
        assertEquals("12a", UtilData.convertStrongPriceString("12a"));
        // Keeps the sign, groups the digits and appends a suffix.
        assertEquals("-1,000원", UtilData.convertStrongPriceStringWON("-1000"));
        assertEquals("1234", UtilData.ConvertStringToIntString("1,234"));
        // Commas are stripped, and non-numeric input gives "0".
        assertEquals("0", UtilData.ConvertStringToIntString("x"));

        // Parsed at local midnight, as the 00:00:00 in the formatted values shows.
        Date date = UtilData.convertYYYY("20240315");
        assertEquals("20240315", UtilData.convertDateToYYYYmmdd(date));
        assertEquals("2024년03월15일 00:00:00", UtilData.convertDateToYYYYMMDDHHMMSSKor(date));
        assertEquals("15일 00시", UtilData.convertDateToKorDDHH(date));
        // Surrounding spaces are trimmed, and six digits become year, dot, month.
        assertEquals("2024.03", UtilData.convertStrToDateYYYYMMDDWithDot(" 202403 "));
        assertEquals("...", UtilData.convertDateToYYYYMMDD(null));
        // 36 hours is 1.5 days, and the result 1 shows the partial day is dropped.
        assertEquals(1, UtilData.dateDiffDayDiffDateWithDate(date, new Date(date.getTime() + 36L * 3600 * 1000)));

        // Eleven digits split 3-4-4, while this ten-digit number splits 3-3-4.
        assertEquals("010-1234-5678", UtilData.convertStringTypeOfPhone("01012345678"));
        assertEquals("021-234-5678", UtilData.convertStringTypeOfPhone("0212345678"));
        assertEquals("123-45-67890", UtilData.convertStringTypeOfBzNumber("1234567890"));
        // Thirteen digits: the first six stay and the last seven are all starred.
        assertEquals("123456-*******", UtilData.convertStringJUMINToPassWordTypeStar("1234567890123"));
        // Characters at indices 1 and 3 become '*'; the rest stay.
        assertEquals("a*c*e", UtilData.convertStringToPassWordTypePoint("abcde"));
        // Thirteen characters give "yyyy.MM.dd HH:mm" and the last digit is ignored; eight
        // characters give "".
        assertEquals("2024.03.15 12:30", UtilData.fomatDateTime("2024031512301"));
        assertEquals("", UtilData.fomatDateTime("20240315"));
        assertEquals("AB", UtilData.hexStringToString("00000041000000420"));
        assertEquals("19", UtilData.getYYYYFromYY("20"));
    }

    @Test
    public void rsaKeysRoundTripAndDecrypt() throws Exception {
        UtilRSA rsa = new UtilRSA();
        // Each key's string form must parse back to an equal key, and Base64 text that is not a
        // key gives null.
        assertTrue(rsa.createKeyPair());
        assertEquals(rsa.getPublicKey(), rsa.stringToPublicKey(rsa.publicKeyToString()));
        assertEquals(rsa.getPrivateKey(), rsa.stringToPrivateKey(rsa.privateKeyToString()));
        assertNull(rsa.stringToPublicKey("bm90IGEga2V5"));

        // Encrypt takes Base64 of the EUC-KR bytes, and Decrypt returns the text itself.
        String plain = Base64.encodeToString("안녕하세요".getBytes("euc-kr"), Base64.DEFAULT);
        assertEquals("안녕하세요", rsa.Decrypt(rsa.Encrypt(plain)));
        assertEquals("안녕하세요", rsa.Decrypt(rsa.Encrypt(plain, rsa.getPublicKey())));
        UtilRSA other = new UtilRSA();
        assertTrue(other.createKeyPair());
        // Encrypting with another instance's public key string makes the ciphertext decryptable by
        // that instance.
        assertEquals("안녕하세요", other.Decrypt(rsa.Encrypt(plain, other.publicKeyToString())));
        // 256 zero bytes are not a ciphertext of this key, and Decrypt returns null rather than
        // throwing.
        assertNull(rsa.Decrypt(Base64.encodeToString(new byte[256], Base64.DEFAULT)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void hashesAndScreenUnits() {
        // The well-known SHA-256 digest of "abc" in lower-case hex.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", UtilSHA256.getSHA256("abc"));
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", UtilSHA256.getCaptchHashCode("abc"));
        // Empty input gives "" instead of a hash.
        assertEquals("", UtilSHA256.getCaptchHashCode(""));

        float xdpi = ctx.getResources().getDisplayMetrics().xdpi;
        // dp to px is round(dp * xdpi / 160), and converting back must return the original 10.
        assertEquals(Math.round(10 * xdpi / 160f), UtilEdge.apl_DpToPx(ctx, 10));
        assertEquals(10, UtilEdge.apl_PxToDp(ctx, UtilEdge.apl_DpToPx(ctx, 10)));
        assertEquals(320, UtilEdge.getDpi(ctx));
        // A null context gives 0.
        assertEquals(0, UtilEdge.getDpi(null));
    }
}
