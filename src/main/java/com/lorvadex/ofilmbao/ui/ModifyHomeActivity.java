/*
 * Lists the provinces from the bundled province.json asset and hands the chosen one to
 * ModifyCityActivity. underCreate starts PlaceTask, which parses the asset on a background thread
 * while the progress dialog shows, and sets ProvinceAdp once. Tapping a province starts the city
 * screen for a result, passing the province name and id as extras. When that screen returns
 * RESULT_OK after saving the place, this screen finishes too, so both pages close together.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.PlaceAdp;
import com.lorvadex.ofilmbao.adpater.ProvinceAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.model.Province;
import com.lorvadex.ofilmbao.model.ProvinceList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ModifyHomeActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the reply from the city picker.
     */
    public static final  int REQUEST_CODE_CITY = 1;

    private ListView listView;

    private ProvinceAdp provinceAdp;
    private PlaceAdp placeAdp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as backing out of the city screen, leaves the user here to pick a
        // different province.
        if (requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_modify_home);
        setPagerTitle(getString(R.string.title_modify_provinces));
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.lv_place);
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Province province = provinceAdp.getItem(position);
                Intent intent = new Intent(ModifyHomeActivity.this, ModifyCityActivity.class);
                // These keys must match the ones ModifyCityActivity reads: the name becomes its
                // title and the id filters city.json.
                intent.putExtra("PROVINCE", province.getName());
                intent.putExtra("CODE", province.getProID());
                startActivityForResult(intent, REQUEST_CODE_CITY);
            }
        });
    }

    @Override
    public void underCreate() {
        getPlaces();
    }


    /**
     * Non-null while the asset load runs. getPlaces checks it so the load starts only once at a
     * time.
     */
    private PlaceTask placeTask;

    private void getPlaces() {
        if (placeTask == null) {
            placeTask = new PlaceTask();
            placeTask.execute();
        }
    }

    private class PlaceTask extends AsyncTask<Void, Void, List<Province>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.show();
        }

        @Override
        protected List<Province> doInBackground(Void... params) {
            List<Province> places = null;
            try {
                // getFromAssets returns an empty list when it fails, so places is null only if an
                // exception escapes it.
                places = getFromAssets("province.json");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                placeTask = null;
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<Province> places) {
            super.onPostExecute(places);
            placeTask = null;

            if (!isFinishing()) {
                proDialog.cancel();
                // Only the first non-null result becomes the adapter.
                if (provinceAdp == null && places != null) {
                    provinceAdp = new ProvinceAdp(ModifyHomeActivity.this, places);
                    listView.setAdapter(provinceAdp);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            placeTask = null;
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and maps it to ProvinceList. It
     * returns an empty list, never null, if the asset cannot be read or parsed or holds no list.
     */
    public List<Province> getFromAssets(String fileName) {
        InputStream in = null;

        List<Province> provinces = new ArrayList<Province>();
        try {
            in = getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);

            ProvinceList provinceList = JSON.parseObject(buffer, ProvinceList.class);
            if (provinceList.getList() != null) {
                provinces = provinceList.getList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return provinces;
    }

}
