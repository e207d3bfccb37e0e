package com.lorvadex.ofilmbao;

import android.content.Intent;

import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.*;

public class SmokeTest extends AppTest {
    @Test
    public void startsMain() throws Exception {
        MainActivity a = start(MainActivity.class);
        waitFor(() -> true);
        assertNotNull(a.findViewById(R.id.fl_main_content));
    }
}
