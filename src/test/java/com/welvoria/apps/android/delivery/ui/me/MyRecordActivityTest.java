/*
 * Tests MyRecordActivity and the screens near it. The records screen, opened from the me page,
 * must start MyDeliverActivity, MyLogisticsActivity and MyCarryActivity from its three rows,
 * matched by index. The wallet opened from the me page must show a zero balance, and
 * PraiseActivity must be declared in the manifest and show its thanks text once built directly.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.content.Intent;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.carray.MyCarryActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;
import com.welvoria.apps.android.delivery.ui.deliver.MyDeliverActivity;
import com.welvoria.apps.android.delivery.ui.logistics.MyLogisticsActivity;
import com.welvoria.apps.android.delivery.ui.other.PraiseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: my records (MyRecordActivity) opens the member's own lists; my wallet and the praise screen show. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityTest {

    @Test
    public void recordsOpenTheOwnLists() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        MyRecordActivity records = MeTestSupport.click(main, main.findViewById(R.id.itemMyRecord4Me), MyRecordActivity.class);

        // Rows and list screens are paired by index; both arrays must keep the same length and
        // order.
        int[] items = {R.id.llayoutItem14MyRecord, R.id.llayoutItem24MyRecord, R.id.llayoutItem34MyRecord};
        Class<?>[] lists = {MyDeliverActivity.class, MyLogisticsActivity.class, MyCarryActivity.class};
        for (int i = 0; i < items.length; i++) {
            records.findViewById(items[i]).performClick();
            // Each click is checked against the intent it alone recorded, since
            // getNextStartedActivity removes the intent it returns.
            assertEquals(lists[i].getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void walletAndPraiseShow() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        MyWalletActivity wallet = MeTestSupport.click(main, main.findViewById(R.id.itemMyWallet4Me), MyWalletActivity.class);
        // The balance is shown with two decimals, so a new member's wallet reads "0.00".
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.txtvBlance4MyWallet)).getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraiseActivity.class);
        // A non-null resolveActivity answer shows the package manager can resolve an explicit
        // intent to PraiseActivity.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        PraiseActivity praise = Robolectric.buildActivity(PraiseActivity.class, intent).setup().get();
        // findText searches only shown text views below the decor view, so null here means the
        // text is missing or not visible.
        assertNotNull(MeTestSupport.findText(praise.getWindow().getDecorView(), "感谢您的点赞与支持!"));
    }
}
