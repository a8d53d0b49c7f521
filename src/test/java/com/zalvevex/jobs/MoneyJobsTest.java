/*
 * Robolectric tests of the money screens: unpaid invoices, paying one or all from the balance,
 * balance history with paging, and the paid-feature tariffs. Most tests reach the invoices through
 * invoices(), which opens the main screen, checks that 3 invoices are unpaid, taps that line and
 * waits for the common page to load. Pages inside view pagers are read through fragment() and
 * page(), and amounts are checked as the shown texts. When the balance is short, the app answers
 * with a dialog and, once that is confirmed, starts a VIEW intent carrying the user token. The
 * tests then raise the balance in the server state and retry.
 */
package com.zalvevex.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zalvevex.JobTestBase;
import com.zalvevex.R;
import com.zalvevex.activities.BalanceHistoryActivity;
import com.zalvevex.activities.ClubActivity;
import com.zalvevex.activities.InvoicesActivity;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.activities.MatchActivity;
import com.zalvevex.activities.TrainingsActivity;
import com.zalvevex.activities.UpgradeActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.pages.TransactionsPage;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import apiserver.ApiState;

public class MoneyJobsTest extends JobTestBase {

    @Test
    public void invoicesFromProfileShowBalanceMineAndCommon() throws Exception {
        InvoicesActivity invoices = invoices();
        // The first page holds the user's own invoices and excludes the common rent, which appears
        // on the second page with the club name.
        assertEquals("50", balance(invoices));
        List<String> mine = shownTexts(page(invoices, 0));
        assertTrue(mine.containsAll(asList("Взнос за аренду поля", "500 ", "Членский взнос", "300 ")));
        assertFalse(mine.contains("Аренда манежа для тренировок"));
        assertTrue(shownTexts(page(invoices, 1)).containsAll(asList("ФК Вымпел", "Аренда манежа для тренировок", "1200 ")));
    }

    @Test
    public void payingOneOffersDepositThenPaysFromBalance() throws Exception {
        final InvoicesActivity invoices = invoices();
        final View mine = page(invoices, 0);
        pay(mine, "300 ");
        waitFor("the low balance answer", () -> invoices.getString(R.string.not_enough_money_to_pay).equals(dialogText()));
        confirm();
        // Confirming the low-balance dialog starts a VIEW intent whose token parameter equals the
        // stored user token, and the invoice stays unpaid.
        Intent browser = shadowOf(invoices).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(GSAppContext.getSetting("user_token"), browser.getData().getQueryParameter("token"));
        assertFalse(server.state.invoice(2).paid);

        // The stored balance is in hundredths of the shown one: 100000 shows as 1000, so paying
        // 300 leaves 700.
        server.state.user(1).balance = 100000;
        pay(mine, "300 ");
        waitFor("the invoice to leave the list", () -> !shownTexts(mine).contains("Членский взнос"));
        assertTrue(server.state.invoice(2).paid);
        waitFor("the new balance", () -> "700".equals(balance(invoices)));
    }

    @Test
    public void payingAllPaysOneAfterAnother() throws Exception {
        final InvoicesActivity invoices = invoices();
        // Paying all with the original balance stops at the same low-balance dialog.
        toolbarMenu(invoices).performIdentifierAction(R.id.action_pay_all, 0);
        waitFor("the low balance answer", () -> invoices.getString(R.string.not_enough_money_to_pay).equals(dialogText()));

        server.state.user(1).balance = 100000;
        toolbarMenu(invoices).performIdentifierAction(R.id.action_pay_all, 0);
        // With 1000 available, invoices 1 and 2 are paid and the balance falls to 200, so together
        // they take 800. Invoice 3 stays unpaid.
        waitFor("all paid", () -> invoices.getString(R.string.all_accounts_paid_successfully).equals(dialogText()));
        assertTrue(server.state.invoice(1).paid && server.state.invoice(2).paid);
        assertFalse(server.state.invoice(3).paid);
        waitFor("the new balance", () -> "200".equals(balance(invoices)));
    }

    @Test
    public void balanceHistoryAllMineCommonAndOlderOnPull() throws Exception {
        // Adds 20 transactions of user 1, dated 40 to 59 days back, so they are older than the
        // ones already there.
        for (int i = 0; i < 20; i++) {
            ApiState.Transaction t = new ApiState.Transaction();
            t.user = 1;
            t.at = LocalDate.now().minusDays(40 + i).atTime(10, 0);
            t.text = "Оплата игры " + i;
            t.sum = 20000;
            server.state.transactions.add(t);
        }
        InvoicesActivity invoices = invoices();
        toolbarMenu(invoices).performIdentifierAction(R.id.action_history, 0);
        BalanceHistoryActivity history = follow(invoices, BalanceHistoryActivity.class);
        final View all = page(history, 0);
        // The first page shows 20 signed sums and the second shows 18, so not every added entry is
        // loaded at first.
        waitFor("the history", () -> sums(all) == 20);
        assertEquals(18, sums(page(history, 1)));
        List<String> common = shownTexts(page(history, 2));
        assertTrue(common.containsAll(asList("Оплата аренды для клуба «ФК Вымпел»", "-400 P", "+50 P")));

        ((TransactionsPage) fragment(history, 0)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // A pull from the bottom on the first page's fragment adds 5 entries to both pages, and
        // the entry from 59 days back now appears.
        waitFor("older entries", () -> sums(all) == 25);
        assertTrue(shownTexts(all).contains("Оплата игры 19"));
        assertEquals(23, sums(page(history, 1)));
    }

    @Test
    public void upgradeFromClubShowsTariffsAndAnswersUnpaid() throws Exception {
        final MainActivity main = main();
        tab(main, 0, 1);
        waitFor("my teams", () -> shownTexts(main.findViewById(R.id.my_teams_page_list)).contains("ФК Вымпел"));
        click(main.findViewById(R.id.my_teams_page_list), "ФК Вымпел");
        ClubActivity club = follow(main, ClubActivity.class);
        // Opening the first club tab shows the offer to enable the paid feature for chat.
        // Confirming it opens the tariffs.
        tab(club, R.id.activity_club_tabs, 0);
        assertEquals(club.getString(R.string.activate_gathertool_for_chat), dialogText());
        confirm();
        final UpgradeActivity upgrade = follow(club, UpgradeActivity.class);
        waitFor("the tariffs", () -> shown(upgrade.findViewById(R.id.upgrade_page)));
        // Each tariff line is its count, text and button text joined by spaces, e.g. "14", "дней"
        // and "Бесплатно".
        assertEquals("14 дней Бесплатно", line(upgrade, R.id.upgrade_line_1_count, R.id.upgrade_line_1_text, R.id.upgrade_line_1_button_text));
        assertEquals("1 месяц 299", line(upgrade, R.id.upgrade_line_2_count, R.id.upgrade_line_2_text, R.id.upgrade_line_2_button_text));
        assertEquals("6 месяцев 1499", line(upgrade, R.id.upgrade_line_3_count, R.id.upgrade_line_3_text, R.id.upgrade_line_3_button_text));

        final String unpaid = upgrade.getString(R.string.not_enough_money_to_pay);
        // The trial and the six-month tariff both answer with the low-balance dialog, each
        // followed by a VIEW intent, and the club's flag stays false.
        upgrade.findViewById(R.id.upgrade_line_1_button).performClick();
        waitFor("the trial's answer", () -> unpaid.equals(dialogText()));
        confirm();
        assertEquals(Intent.ACTION_VIEW, shadowOf(upgrade).getNextStartedActivity().getAction());
        upgrade.findViewById(R.id.upgrade_line_3_button).performClick();
        waitFor("the half year's answer", () -> unpaid.equals(dialogText()));
        confirm();
        Intent payment = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payment.getAction());
        assertEquals(GSAppContext.getSetting("user_token"), payment.getData().getQueryParameter("token"));
        assertFalse(server.state.club(1).gathertool);
    }

    @Test
    public void trialFromMatchWithFewPlayersSaysToAddPlayers() throws Exception {
        // Removes the members at indices 4 to 7 of club 1, which leaves at most four in the list.
        server.state.club(1).members.subList(4, 8).clear();
        TrainingsActivity trainings = trainings();
        click(trainings.findViewById(R.id.trainings_view_pager), "Спорткомплекс «Олимп»");
        final MatchActivity match = follow(trainings, MatchActivity.class);
        // Waits until the edit action is visible before pressing it. Pressing it offers the paid
        // feature.
        waitFor("the match's rights", () -> toolbarMenu(match).findItem(R.id.action_edit).isVisible());
        toolbarMenu(match).performIdentifierAction(R.id.action_edit, 0);
        assertEquals(match.getString(R.string.activate_gathertool), dialogText());
        confirm();
        final UpgradeActivity upgrade = follow(match, UpgradeActivity.class);
        waitFor("the tariffs", () -> shown(upgrade.findViewById(R.id.upgrade_page)));
        upgrade.findViewById(R.id.upgrade_line_1_button).performClick();
        // The trial refuses with a text naming a minimum of 5 players. Confirming it leads to the
        // club screen titled with the club name.
        assertEquals("Добавьте в клуб не менее 5 игроков, чтобы включить пробный период", dialogText());
        confirm();
        assertEquals("ФК Вымпел", ((ClubActivity) follow(upgrade, ClubActivity.class)).getTitle().toString());
    }

    // ---------------------------------------------------------------- helpers

    private InvoicesActivity invoices() throws Exception {
        final MainActivity main = main();
        TextView accounts = main.findViewById(R.id.player_page_accounts_text);
        assertEquals(main.getString(R.string.not_paid_invoices) + " 3", accounts.getText().toString());
        accounts.performClick();
        final InvoicesActivity invoices = follow(main, InvoicesActivity.class);
        // The shared page listing its rent entry is taken as the sign that both invoice pages have
        // loaded.
        waitFor("the invoices", () -> shownTexts(page(invoices, 1)).contains("Аренда манежа для тренировок"));
        return invoices;
    }

    private static String balance(InvoicesActivity a) {
        return text(a, R.id.invoices_balance);
    }

    /** Taps the amount, then the pay label that replaces it, as the user pays an invoice. */
    private static void pay(View list, String amount) {
        click(list, amount);
        click(list, list.getContext().getString(R.string.PAY));
    }

    private static String line(UpgradeActivity a, int... ids) {
        StringBuilder s = new StringBuilder();
        // Puts a space before every text but the first, so three texts give two separators.
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(text(a, id));
        return s.toString();
    }

    private static int sums(View page) {
        int n = 0;
        // Counts texts shaped as a sign, digits, a space and P, such as "-400 P" or "+50 P". Names
        // and other texts are skipped.
        for (String s : shownTexts(page)) if (s.matches("[+-]\\d+ P")) n++;
        return n;
    }

    private static android.support.v4.app.Fragment fragment(android.app.Activity a, int i) {
        // Any activity that is not InvoicesActivity is expected to hold the history pager. The
        // fragment at index i comes from that pager's adapter.
        ViewPager pager = a.findViewById(a instanceof InvoicesActivity ? R.id.invoices_pager : R.id.history_pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static View page(android.app.Activity a, int i) {
        return fragment(a, i).getView();
    }
}
