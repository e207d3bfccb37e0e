/*
 * Lists every salary row that WageActivity passed under the "WAGE" extra, one row per ListView
 * item through WageAdp.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.widget.ListView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.WageAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.model.Wage;

import java.util.List;

public class WageInfoActivity extends BaseActivity {
    private WageAdp wageAdp;
    private List<Wage> wages;
    private ListView listView;

    @Override
    public void getIntentExtra(Intent intent) {
        wages = (List<Wage>) intent.getSerializableExtra("WAGE");
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_wage_info);
        setPagerTitle(getString(R.string.personal_salary_info));
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.lv_wage);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void underCreate() {
        // Without the extra, the adapter is never set and the list stays empty; the null check on
        // wageAdp keeps a second call from replacing it.
        if (wageAdp == null && wages!=null) {
            wageAdp = new WageAdp(this, wages);
            listView.setAdapter(wageAdp);
        }
    }
}
