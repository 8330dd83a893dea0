/*
 * Exercises the screens opened from the side menu. These are the swipe cards in AboutUsActivity,
 * paged decorations and one decoration's detail, and favourites with their empty and failure
 * states. The rest are the settings for font and text size, the BMI calculator and the contact
 * form. Tests that talk to the server sign in first and wait with waitFor. The helpers at the end
 * drive touches, fields and rows directly.
 */
package com.minedor.ashpazi;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minedor.ashpazi.Datamodel.Setting;
import com.minedor.ashpazi.SharedPrefManager.SettingSharedPrefManager;
import com.minedor.ashpazi.SlidemenuIcons.AboutUsActivity;
import com.minedor.ashpazi.SlidemenuIcons.BmiActivity;
import com.minedor.ashpazi.SlidemenuIcons.ContactUsActivity;
import com.minedor.ashpazi.SlidemenuIcons.Decoration.Decoration;
import com.minedor.ashpazi.SlidemenuIcons.Decoration.DecorationActivity;
import com.minedor.ashpazi.SlidemenuIcons.FavoriteActivity;
import com.minedor.ashpazi.SlidemenuIcons.SettingActivity;
import com.minedor.ashpazi.Ui.SimpleEditText;
import com.minedor.ashpazi.Ui.SimpleTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SideMenuTest extends AppTestBase {

    @Test
    public void aboutUsSwipesTheTopCardAwayAndAddsTheNext() {
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String[] names = activity.getResources().getStringArray(R.array.display_names);
        // The stack starts with two cards. names[0] is on top because top() reads the last child.
        ViewGroup stack = activity.findViewById(R.id.tsl);
        assertEquals(names[0], top(stack).getText().toString());

        // For any card wider than 30 px, a 10 px drag is under a third of its width, so the card
        // springs back and both cards stay.
        drag(top(stack), 10);
        waitFor(() -> top(stack).getTranslationX() == 0);
        assertEquals(2, stack.getChildCount());
        assertEquals(names[0], top(stack).getText().toString());

        // Dragging left by the full width passes the one-third threshold, so the card flies off
        // and is removed. The stack then emits, and the screen adds the next name underneath,
        // which leaves two cards with names[1] on top and names[2] below.
        drag(top(stack), -top(stack).getWidth());
        waitFor(() -> stack.getChildCount() == 2 && names[1].equals(top(stack).getText().toString()));
        assertEquals(names[2], ((TextView) stack.getChildAt(0)).getText().toString());
    }

    @Test
    public void decorationListPagesToTheEnd() {
        signIn();
        Activity activity = Robolectric.buildActivity(DecorationActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.grid);
        // The first page holds six decorations and scrolling to the end brings a seventh. A
        // further scroll followed by settle adds none, so paging stops after the last page.
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        grid.scrollBy(0, 10000);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        grid.scrollBy(0, 10000);
        settle();
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappedDecorationShowsItsImagesAndTexts() {
        signIn();
        Activity list = Robolectric.buildActivity(DecorationActivity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 6 && grid.findViewHolderForAdapterPosition(1) != null);
        // The second cell opens Decoration with id 2. Its pager receives an adapter only after the
        // detail loads, hence the wait for a non-null adapter before counting four pages.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStartedActivity();
        assertEquals(2, intent.getIntExtra("id", -1));

        Activity activity = Robolectric.buildActivity(Decoration.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("تزئین برنج", text(activity, R.id.txtTitle2));
        assertEquals("با زعفران، زرشک و خلال بادام روی پلو نقش بزنید.", text(activity, R.id.txtDescription));
    }

    @Test
    public void favouritesListsTheUsersFavourites() {
        signIn();
        // Two foods are favourited, and both must appear as rows with the no-result text hidden.
        addFavourite(3);
        addFavourite(10);
        Activity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("زرشک پلو با مرغ", rowTitle(list, 0));
        assertEquals("شله زرد", rowTitle(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoResult).getVisibility());
    }

    @Test
    public void listsThatFailOrAreOfflineStopTheSpinnerAndShowTheErrorImage() throws Exception {
        signIn();
        // The token stays stored, but requests now fail to connect even though the network is up.
        // Each screen must then stop its spinner and show the error image.
        pointAtClosedPort();
        for (Class<? extends Activity> screen : Arrays.asList(FavoriteActivity.class, DecorationActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.imgError).getVisibility());
        }
        // The second case opens favourites with no active network at all.
        goOffline();
        // the task's background step runs once the screen is laid out
        List<Runnable> background = new ArrayList<>();
        // The executor only collects the background steps. They run on a separate thread after
        // setup returns, and waitFor then lets the main looper deliver the result.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Activity offline = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Thread worker = new Thread(() -> background.forEach(Runnable::run));
        worker.start();
        worker.join();
        waitFor(() -> offline.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.imgError).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void noFavouritesShowsTheNoResultText() {
        // A fresh server has no favourites for this user, so the list comes back empty.
        signIn();
        Activity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.txtNoResult).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsShowsTheFontsAndSavesTheChoice() {
        // MainActivity is set up first, and each settings row must use the very Typeface object
        // held in MainActivity's matching static field: txt1 with AWESOME, txt2 with AWESOME2, and
        // so on.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5, R.id.txt6, R.id.txt7,
                R.id.txt8, R.id.txt9, R.id.txt10};
        Object[] fonts = {MainActivity.AWESOME, MainActivity.AWESOME2, MainActivity.AWESOME3,
                MainActivity.AWESOME4, MainActivity.AWESOME5, MainActivity.AWESOME6, MainActivity.AWESOME7,
                MainActivity.AWESOME8, MainActivity.AWESOME9, MainActivity.AWESOME10};
        for (int i = 0; i < rows.length; i++) {
            assertSame("row " + (i + 1), fonts[i], ((TextView) activity.findViewById(rows[i])).getTypeface());
        }

        // btn3 picks the font and the seek bar sets the size. Submit must save both, apply the
        // size to both text classes, start MainActivity and finish the settings screen.
        activity.findViewById(R.id.btn3).performClick();
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(20);
        activity.findViewById(R.id.btnSubmit).performClick();

        Setting saved = new SettingSharedPrefManager(app()).getSetting();
        assertEquals("fonts/Bardiya.ttf", saved.getFont());
        assertEquals(20, saved.getSize());
        assertEquals(20f, SimpleTextView.getGlobalSize(), 0);
        assertEquals(20f, SimpleEditText.getGlobalSize(), 0);
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bmiGivesTheBandAndIdealWeight() {
        Activity activity = Robolectric.buildActivity(BmiActivity.class).setup().get();
        // Worked case: 70 / 1.75² = 22.86, shown rounded as 22.9, with the band text and an ideal
        // weight of 70 after it.
        type(activity, R.id.edtGhad, "175");
        type(activity, R.id.edtVazn, "70");
        type(activity, R.id.edtSen, "30");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals("BMI : 22.9\nتوده حجمی شما در حد نرمال است.\nوزن ایده آل شما : 70",
                text(activity, R.id.txtResult));
    }

    @Test
    public void bmiAsksForTheFirstEmptyField() {
        Activity activity = Robolectric.buildActivity(BmiActivity.class).setup().get();
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals("لطفا قد خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edtGhad, "175");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals("لطفا وزن خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edtVazn, "70");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals("لطفا سن خود را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.txtResult));
        type(activity, R.id.edtSen, ".");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals("شاخص شما معتبر نیست", text(activity, R.id.txtResult));
    }

    @Test
    public void contactUsChecksTheFieldsInOrder() {
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Each step sets at most one field and presses send. The form checks the subject, email
        // presence, email form and text in that order, so each step moves the expected toast one
        // check further.
        String[][] steps = {
                {null, null, "لطفا موضوع خود را وارد کنید."},
                {"subject", "سفارش", "لطفا ایمیل خود را وارد کنید."},
                {"email", "ali@", "لطفا یک ایمیل معتبر وارد کنید."},
                {"email", "ali@example.com", "لطفا متن خود را وارد کنید."}};
        for (String[] step : steps) {
            if (step[0] != null) {
                type(activity, step[0].equals("subject") ? R.id.subject : R.id.email, step[1]);
            }
            activity.findViewById(R.id.btnSend).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // No step passes every check, so after settle the server must hold no message.
        settle();
        assertTrue(server.contactMessages().isEmpty());
    }

    @Test
    public void contactUsSendsTheMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        type(activity, R.id.subject, "سفارش");
        type(activity, R.id.email, "ali@example.com");
        type(activity, R.id.text, "سلام");
        // With all three fields filled, the message goes to the server. The success toast is
        // awaited, and the stored JSON must then carry email, topic and body exactly as typed.
        activity.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "متن شما با موفقیت ارسال شد.".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject message = server.contactMessages().get(0);
        assertEquals("ali@example.com", message.getString("email"));
        assertEquals("سفارش", message.getString("topic"));
        assertEquals("سلام", message.getString("body"));
    }

    /** The card added first is drawn last, on top. */
    private static TextView top(ViewGroup stack) {
        // With an empty stack, getChildAt(-1) returns null, so callers need at least one card.
        return (TextView) stack.getChildAt(stack.getChildCount() - 1);
    }

    private static void drag(View card, float dx) {
        long t = SystemClock.uptimeMillis();
        // The move and the up both sit at x = 100 + dx, so the card's translation on release
        // equals dx. The events are 10 ms apart from one start time.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    private static String rowTitle(RecyclerView list, int position) {
        // The row must already be laid out, which is why callers first wait for its holder.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
