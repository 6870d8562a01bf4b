/*
 * Drives the monthly account-history screen against a data file written for each test, with calls
 * this month, last month, last December and next month. Each test signs in as the file's account
 * and opens the screen. It steps months with the previous and next buttons and compares the header
 * and each row's number, charge, start time and duration.
 */
package com.zaltetor.zaltetor.ui;

import static com.zaltetor.zaltetor.ui.AccountTest.field;
import static com.zaltetor.zaltetor.ui.AccountTest.open;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.zaltetor.zaltetor.R;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class AccountHistoryTest extends AppTest {
    /**
     * Both months are fixed when the test instance is built, so the data file and the expected
     * rows agree on the month.
     */
    private final YearMonth now = YearMonth.now();
    private final YearMonth lastDecember = YearMonth.of(now.getYear() - 1, 12);
    private AccountHistoryActivity history;

    @Override
    protected Path data() throws Exception {
        StringBuilder data = new StringBuilder("account|70001|15551230001|1234|Alice|Smith|alice@example.com|12.50\n");
        data.append(call("447700900123", now, 125, "1.50")).append(call("15551230002", now, 40, "0.04"));
        // The TreeSet drops a duplicate month. In January the previous month is last December, and
        // without the set the same call would be written twice, giving December two rows.
        for (YearMonth m : new TreeSet<>(List.of(now.minusMonths(1), lastDecember))) data.append(call("919876543210", m, 60, "0.05"));
        // The second next-month call has a bill that is not a number; only the recycled-row test
        // reads it.
        data.append(call("447700900123", now.plusMonths(1), 30, "0.20")).append(call("15551230002", now.plusMonths(1), 30, "n/a"));
        Path file = Files.createTempFile("history", ".txt");
        file.toFile().deleteOnExit();
        return Files.writeString(file, data);
    }

    private static String call(String number, YearMonth m, int seconds, String bill) {
        // Each call line starts and ends on day 2 of the month, followed by its length in seconds
        // and its bill.
        return "call|70001|" + number + "|" + m + "-02 21:15:00|" + m + "-02 21:30:00|" + seconds + "|" + bill + "\n";
    }

    private static String row(String number, String bill, YearMonth m, String duration) {
        // The expected time is the 21:15 start on a 12-hour clock. The bill appears as the caller
        // passes it; for example "1.50" in the file is expected as "($1.5)".
        return number + "|($" + bill + ")|" + m.getMonth().getDisplayName(TextStyle.SHORT, Locale.US) + " 02 09:15:00 PM|" + duration;
    }

    private List<String> rows() {
        ListView list = history.findViewById(R.id.list_history);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            rows.add(text(r, R.id.number) + "|" + text(r, R.id.deduction) + "|" + text(r, R.id.date) + "|" + text(r, R.id.callduration));
        }
        return rows;
    }

    private void showsMonth(YearMonth m) {
        assertEquals(m.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + ", " + m.getYear(), field(history, R.id.tv_month));
    }

    @Before
    public void openHistory() {
        signIn("70001", "15551230001", "1234");
        history = open(AccountHistoryActivity.class);
    }

    @Test
    public void monthRecordsAreListedAndMonthsStepBothWays() {
        showsMonth(now);
        // Durations are hours, minutes and seconds without padding: 125 seconds shows as 0:2:5 and
        // 40 as 0:0:40.
        assertEquals(List.of(row("447700900123", "1.5", now, "0:2:5"), row("15551230002", "0.04", now, "0:0:40")), rows());
        click(history, R.id.ll_previous);
        showsMonth(now.minusMonths(1));
        assertEquals(List.of(row("919876543210", "0.05", now.minusMonths(1), "0:1:0")), rows());
        click(history, R.id.ll_next);
        showsMonth(now);
        assertEquals(2, rows().size());
    }

    @Test
    public void aRecycledRowShowsNoChargeForAnUnreadableBill() {
        click(history, R.id.ll_next);
        ListView list = history.findViewById(R.id.list_history);
        View recycled = list.getAdapter().getView(0, null, list);
        assertEquals("($0.2)", text(recycled, R.id.deduction));
        // Row 1 is drawn into the view that row 0 filled with ($0.2). Its unreadable bill must
        // blank the charge rather than leave the old one.
        assertEquals("", text(list.getAdapter().getView(1, recycled, list), R.id.deduction));
    }

    @Test
    public void previousFromJanuaryIsDecemberOfTheYearBefore() {
        // Steps back one fewer time than the month number to reach January of this year, for
        // example twice in March and not at all in January.
        for (int i = 1; i < now.getMonthValue(); i++) click(history, R.id.ll_previous);
        showsMonth(now.withMonth(1));
        click(history, R.id.ll_previous);
        showsMonth(lastDecember);
        assertEquals(List.of(row("919876543210", "0.05", lastDecember, "0:1:0")), rows());
        click(history, R.id.ll_next);
        showsMonth(now.withMonth(1));
    }
}
