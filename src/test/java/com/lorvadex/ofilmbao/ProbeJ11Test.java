package com.lorvadex.ofilmbao;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorvadex.ofilmbao.ui.BbsActivity;
import com.lorvadex.ofilmbao.ui.SocialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProbeJ11Test extends AppTest {
    @Test
    public void probe() throws Exception {
        login("10001", "123456");
        SocialActivity hub = start(SocialActivity.class);
        hub.findViewById(R.id.btn_social_engagement).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        System.out.println("NEXT " + next);
        long t0 = System.currentTimeMillis();
        hub.findViewById(R.id.btn_social_lost).performClick();
        System.out.println("NEXT2 " + shadowOf(hub).getNextStartedActivity() + " dt " + (System.currentTimeMillis() - t0));
        BbsActivity list = Robolectric.buildActivity(BbsActivity.class, next).setup().get();
        final ListView lv = list.findViewById(R.id.lv_convene);
        waitFor(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            System.out.println("ROW " + i + " " + row + " " + ((android.widget.TextView) row.findViewById(R.id.tv_item_convene_content)).getText());
        }
        System.out.println("CHILDREN " + lv.getChildCount() + " h=" + lv.getHeight());
    }
}
