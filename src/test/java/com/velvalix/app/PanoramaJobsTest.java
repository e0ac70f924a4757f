/*
 * Robolectric tests for the panorama classification screens: the main activity's panorama tab with
 * its top-item grid, second-level chips and third-level material lists, the all-classifications
 * screen, the second-class detail screen and the material property page. Tests click through a
 * MainActivity started by AppDriver. They wait with AppDriver.idleUntil for an adapter or a text
 * that appears only after data loads, then read rows by building them from their adapters. For
 * each material row, quoted recomputes the supplier count and lowest price from the gateway
 * store's prices table, so assertMaterial checks rows against the data instead of fixed numbers.
 * panoramaTab finds the tab's fragment through the support fragment manager, and every view lookup
 * goes through that fragment's view.
 */
package com.velvalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.MaterialPropertyActivity;
import com.velvalix.app.ui.activity.PanoramaAllClassifyActivity;
import com.velvalix.app.ui.activity.PanoramaSecondClassDetailActivity;
import com.velvalix.app.ui.activity.SupplierListActivity;
import com.velvalix.app.ui.fragment.PanoramaFragment;
import com.velvalix.app.util.PriceFormatter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20 panorama tab, J21 all classifications, J22 material property. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaJobsTest {

    /** J20: the tab shows the top items and "更多", the first one's children and its third level. */
    @Test
    public void panoramaTabShowsThreeLevelsAndOpensSuppliers() {
        MainActivity main = AppDriver.start();
        main.findViewById(R.id.btnPanorama).performClick();
        View tab = panoramaTab(main).getView();
        TextView secondName = tab.findViewById(R.id.secondTypeNameTextView);
        ListView three = tab.findViewById(R.id.threeClassDetailListView);
        // The third-level adapter being set is used as the sign that the tab has loaded.
        AppDriver.idleUntil(() -> three.getAdapter() != null);

        RecyclerView grid = tab.findViewById(R.id.panoramaTypeRV);
        // Five grid items, with position 4 holding the "更多" entry.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("更多", text(grid.findViewHolderForAdapterPosition(4).itemView, R.id.nameTV));
        assertEquals("聚烯烃", secondName.getText().toString());
        ViewGroup chips = tab.findViewById(R.id.secondClassLayout);
        assertEquals("聚丙烯", ((TextView) chips.getChildAt(0)).getText().toString());
        // The selected chip is marked by text colour, compared as resolved colour ints.
        assertEquals(main.getResources().getColor(R.color.green), ((TextView) chips.getChildAt(0)).getCurrentTextColor());
        assertEquals("聚丙烯全景链路图", text(tab, R.id.panoramaIconTitleTextView));

        // A third-level row is built at position 0; its nested list of materials is read through
        // material.
        View row = three.getAdapter().getView(0, null, three);
        assertEquals("拉丝料", text(row, R.id.nameTextView));
        View material = material(row, 0);
        assertMaterial(material, "PP/T30S", 1);

        // Tapping the supplier count opens the supplier list with the material id and the model,
        // which is the name after the slash: "PP/T30S" gives "T30S".
        material.findViewById(R.id.supplierNumTextView).performClick();
        SupplierListActivity suppliers = AppDriver.follow(SupplierListActivity.class);
        assertEquals(1L, suppliers.getIntent().getLongExtra("ex_key_plastic_material_id", -1));
        assertEquals("T30S", suppliers.getIntent().getStringExtra("ex_key_model"));

        // The last grid item opens the all-classifications screen.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        AppDriver.follow(PanoramaAllClassifyActivity.class);
    }

    /** J21: Home "更多" lists every class with its sub-items as tags; a tag opens its third level. */
    @Test
    public void allClassificationsOpenTheDetailOfATag() {
        MainActivity main = AppDriver.start();
        main.findViewById(R.id.panoramaMoreTV).performClick();
        PanoramaAllClassifyActivity all = AppDriver.follow(PanoramaAllClassifyActivity.class);
        RadioGroup top = all.findViewById(R.id.topClassRadioGroup);
        // Four radio buttons appear once the top classes have loaded.
        AppDriver.idleUntil(() -> top.getChildCount() == 4);
        // A button whose id is 0 is expected to be the checked one.
        assertEquals(0, top.getCheckedRadioButtonId());
        assertEquals("工程塑料", ((TextView) top.getChildAt(2)).getText().toString());
        ListView classes = all.findViewById(R.id.secondClassLV);
        // Row 2 of the class list matches radio button 2, the same class.
        View row = classes.getAdapter().getView(2, null, classes);
        assertEquals("工程塑料", text(row, R.id.productTypeNameTV));
        ViewGroup tags = row.findViewById(R.id.feedLayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("聚碳酸酯", ((TextView) tags.getChildAt(0)).getText().toString());

        tags.getChildAt(0).performClick();
        PanoramaSecondClassDetailActivity detail = AppDriver.follow(PanoramaSecondClassDetailActivity.class);
        // The detail screen's views are read through the window's decor view, since the text
        // helper takes a View.
        assertEquals("工程塑料", text(detail.getWindow().getDecorView(), R.id.topClassNameTextView));
        assertEquals("聚碳酸酯", text(detail.getWindow().getDecorView(), R.id.secondClassNameTextView));
        assertEquals("聚碳酸酯全景链路图", text(detail.getWindow().getDecorView(), R.id.panoramaIconTitleTextView));
        ListView three = detail.findViewById(R.id.threeClassDetailListView);
        AppDriver.idleUntil(() -> three.getAdapter() != null);
        View group = three.getAdapter().getView(0, null, three);
        assertEquals("通用级", text(group, R.id.nameTextView));
        assertMaterial(material(group, 0), "PC/2805", 5);
    }

    /** J20: the tab's grid not laid out when its delayed selection runs: no crash, the next resume selects. */
    @Test
    public void tabNotLaidOutSelectsOnItsNextResume() {
        AppDriver.start();
        // A second MainActivity is built through a controller so its lifecycle can be paused,
        // stopped, restarted and resumed step by step.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        shown.get().findViewById(R.id.btnPanorama).performClick();
        View tab = panoramaTab(shown.get()).getView();
        RecyclerView grid = tab.findViewById(R.id.panoramaTypeRV);
        grid.setVisibility(View.GONE); // no layout pass, as while another screen covers the tab
        // Pausing and stopping while data is still coming means the tab's delayed selection runs
        // with the screen in the background.
        shown.pause().stop();
        AppDriver.idleUntil(() -> grid.getAdapter() != null);
        // The looper clock is moved on 300 ms so the tab's delayed tasks run; the grid has had no
        // layout pass, so the third level must stay unloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView three = tab.findViewById(R.id.threeClassDetailListView);
        assertNull(three.getAdapter());

        grid.setVisibility(View.VISIBLE);
        // Restart and resume replay onStart and onResume; with the grid visible again, the tab is
        // expected to select and load the third level.
        shown.restart().resume();
        AppDriver.idleUntil(() -> three.getAdapter() != null);
        assertEquals("聚烯烃", text(tab, R.id.secondTypeNameTextView));
    }

    /** J22: the property link shows the material's title, author, update time and HTML content. */
    @Test
    public void propertyLinkShowsTheMaterialProperty() {
        MainActivity main = AppDriver.start();
        main.findViewById(R.id.btnPanorama).performClick();
        ListView three = panoramaTab(main).getView().findViewById(R.id.threeClassDetailListView);
        AppDriver.idleUntil(() -> three.getAdapter() != null);
        // The first material of third-level row 1 is used, and its property link is tapped.
        material(three.getAdapter().getView(1, null, three), 0).findViewById(R.id.materialPropertyTextView).performClick();
        MaterialPropertyActivity property = AppDriver.follow(MaterialPropertyActivity.class);
        TextView title = property.findViewById(R.id.titleTextView);
        // The title is filled only after the property loads, so an empty title means it is still
        // loading.
        AppDriver.idleUntil(() -> title.getText().length() > 0);
        assertEquals("PP K8003 物性表", title.getText().toString());
        assertEquals("北山石化", text(property.getWindow().getDecorView(), R.id.authorTextView));
        assertEquals("2026-06-01 09:00:00", text(property.getWindow().getDecorView(), R.id.timeTextView));
        WebView web = property.findViewById(R.id.webView);
        // The content is checked as a substring of the HTML string last handed to the WebView.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<td>K8003</td>"));
    }

    /**
     * A top item picked on Home opens the tab with it selected; another chip loads its own third
     * level; a material nobody quotes shows no suppliers and no price.
     */
    @Test
    public void homeLinkPresetsTheTabAndChipsSwitchTheThirdLevel() {
        MainActivity main = AppDriver.start();
        RecyclerView links = main.findViewById(R.id.recyclerView);
        // The home link at position 2 must have a view holder, meaning it is laid out, before it
        // can be clicked.
        AppDriver.idleUntil(() -> links.getAdapter() != null && links.findViewHolderForAdapterPosition(2) != null);
        links.findViewHolderForAdapterPosition(2).itemView.performClick();
        View tab = panoramaTab(main).getView();
        TextView secondName = tab.findViewById(R.id.secondTypeNameTextView);
        AppDriver.idleUntil(() -> "工程塑料".equals(secondName.getText().toString()));
        // The bottom radio group must show the panorama tab as checked after the home link.
        assertEquals(R.id.btnPanorama, ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());

        ViewGroup chips = tab.findViewById(R.id.secondClassLayout);
        ListView three = tab.findViewById(R.id.threeClassDetailListView);
        AppDriver.idleUntil(() -> three.getAdapter() != null);
        // Tapping the second chip replaces the third level; the wait ends once row 0 shows that
        // chip's first group.
        chips.getChildAt(1).performClick();
        AppDriver.idleUntil(() -> "注塑级".equals(text(three.getAdapter().getView(0, null, three), R.id.nameTextView)));
        assertEquals("聚酰胺全景链路图", text(tab, R.id.panoramaIconTitleTextView));
        // The chip colours swap: the tapped chip turns green and the earlier one goes back to
        // color_333.
        assertEquals(main.getResources().getColor(R.color.green), ((TextView) chips.getChildAt(1)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.color_333), ((TextView) chips.getChildAt(0)).getCurrentTextColor());
        assertMaterial(material(three.getAdapter().getView(0, null, three), 0), "PA6/B3S", 6);
    }

    /** A missing material id shows the code's message and closes; an unknown one offers retry or cancel. */
    @Test
    public void materialPropertyWithoutARecord() {
        MainActivity main = AppDriver.start();
        // The intent carries no material id extra, so setup makes the activity show its message
        // and finish itself.
        MaterialPropertyActivity missing = Robolectric.buildActivity(MaterialPropertyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialPropertyActivity.class)).setup().get();
        // The toast text includes -1, the value used when no id is given.
        assertEquals("PlasticMaterialId is -1", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());

        // Id 99 is expected to get a reply the screen rejects, shown in an AlertDialog.
        MaterialPropertyActivity.start(main, 99);
        MaterialPropertyActivity unknown = AppDriver.follow(MaterialPropertyActivity.class);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("返回数据有误", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is expected to close the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idleUntil(unknown::isFinishing);
    }

    /**
     * Inside a third-level row, a nested ListView holds the materials; the view at the given
     * position is built from its adapter.
     */
    private static View material(View threeRow, int position) {
        ListView materials = threeRow.findViewById(R.id.listView);
        return materials.getAdapter().getView(position, null, materials);
    }

    /** Name/model, the number of suppliers quoting it and their lowest price, as the store holds them. */
    private static void assertMaterial(View material, String name, long materialId) {
        assertEquals(name, text(material, R.id.nameTextView));
        long[] quoted = quoted(materialId);
        assertEquals(quoted[0] + "家供应商", text(material, R.id.supplierNumTextView));
        // With no quotes, min is left at Long.MAX_VALUE, so only the currency sign is expected;
        // otherwise the lowest price in fen goes through PriceFormatter.formatFenToYuan.
        assertEquals("￥" + (quoted[0] == 0 ? "" : PriceFormatter.formatFenToYuan(quoted[1])), text(material, R.id.amountTextView));
    }

    private static PanoramaFragment panoramaTab(MainActivity main) {
        // The first PanoramaFragment among the activity's fragments is returned; none at all fails
        // the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanoramaFragment) {
                return (PanoramaFragment) fragment;
            }
        }
        throw new AssertionError("no panorama tab");
    }

    /** The number of suppliers quoting the material and their lowest price in fen, from the store. */
    private static long[] quoted(long materialId) {
        // A set is used so a supplier quoting the material at several prices counts once.
        java.util.Set<Long> suppliers = new java.util.HashSet<>();
        // Long.MAX_VALUE stays as the minimum when no price matches; assertMaterial checks for a
        // zero count before using it.
        long min = Long.MAX_VALUE;
        for (JsonObject price : AppDriver.gateway().store().table("prices")) {
            if (price.get("plasticMaterialId").getAsLong() == materialId) {
                suppliers.add(price.get("supplierId").getAsLong());
                min = Math.min(min, price.get("price").getAsLong());
            }
        }
        // Index 0 holds the supplier count and index 1 the lowest price in fen.
        return new long[] {suppliers.size(), min};
    }

    /**
     * Unlike OrderJobsTest.text, this takes any View, so it works on built rows, fragment views
     * and decor views.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
