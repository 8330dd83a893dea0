/*
 * Checks MainActivity itself. It covers the four tabs with the container shown and search results
 * hidden, and each side menu entry starting its screen. It also covers a search against the test
 * server that swaps the container for the results and back, and a saved font and size being
 * applied at start. container and scrollResult are static fields, so they are read through the
 * class, not the instance.
 */
package com.minedor.ashpazi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minedor.ashpazi.Datamodel.Setting;
import com.minedor.ashpazi.SharedPrefManager.SettingSharedPrefManager;
import com.minedor.ashpazi.SlidemenuIcons.AboutUsActivity;
import com.minedor.ashpazi.SlidemenuIcons.BmiActivity;
import com.minedor.ashpazi.SlidemenuIcons.ContactUsActivity;
import com.minedor.ashpazi.SlidemenuIcons.Decoration.DecorationActivity;
import com.minedor.ashpazi.SlidemenuIcons.FavoriteActivity;
import com.minedor.ashpazi.SlidemenuIcons.SettingActivity;
import com.minedor.ashpazi.TabFragments.TabFragment2.Article;
import com.minedor.ashpazi.Ui.SimpleEditText;
import com.minedor.ashpazi.Ui.SimpleTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithTheFourTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("خانه", pager.getAdapter().getPageTitle(0));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, MainActivity.container.getVisibility());
        assertEquals(View.GONE, MainActivity.scrollResult.getVisibility());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.menuFavorite, R.id.menuSetting, R.id.menuBmi, R.id.menuDecoration,
                R.id.menuContactUs, R.id.menuAboutUs};
        Class[] screens = {FavoriteActivity.class, SettingActivity.class, BmiActivity.class,
                DecorationActivity.class, ContactUsActivity.class, AboutUsActivity.class};
        // entries and screens are parallel arrays, and one started intent is taken per click. If
        // one entry started nothing, the next check would read another entry's intent, or null.
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void searchListsMatchesWithTheirCategoryAndBackReturnsToTheTabs() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("آش");
        activity.findViewById(R.id.imgSearch).performClick();
        RecyclerView results = MainActivity.scrollResult;
        // Two matches must come back. The list is then measured and laid out by hand at 480 by
        // 2000 px so that its first child exists to read and click.
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, MainActivity.container.getVisibility());
        results.measure(0, 0);
        results.layout(0, 0, 480, 2000);
        View row = results.getChildAt(0);
        assertEquals("آش رشته", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("سوپ و آش", ((TextView) row.findViewById(R.id.txtNameCategory)).getText().toString());

        // The result row opens Article with id 6, and Article shows that food's title once built
        // from the intent.
        row.performClick();
        Intent intent = nextStartedActivity();
        assertEquals(Article.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, intent.getIntExtra("id", 0));
        Article article = Robolectric.buildActivity(Article.class, intent).setup().get();
        assertEquals("آش رشته", ((TextView) article.findViewById(R.id.txtTitle)).getText().toString());

        // Back while results are shown must return to the tabs rather than leave the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.container.getVisibility());
    }

    @Test
    public void theStoredFontAndSizeAreInForceAfterAStart() {
        // The setting is saved before the activity starts so that the start reads it. stopServer
        // resets the font and sizes after the test.
        Setting setting = new Setting();
        setting.setFont("fonts/Bardiya.ttf");
        setting.setSize(20);
        new SettingSharedPrefManager(app()).saveSetting(setting);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("fonts/Bardiya.ttf", CalligraphyConfig.get().getFontPath());
        assertEquals(20f, SimpleTextView.getGlobalSize(), 0);
        assertEquals(20f, SimpleEditText.getGlobalSize(), 0);
    }
}
