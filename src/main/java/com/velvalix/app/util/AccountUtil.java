/*
 * Static helpers that turn app model objects into display text, request objects and lists, and
 * that fill Android views. Several methods map integer codes to fixed Chinese labels and fall back
 * to "未知" for any code they don't list. Two methods read shared state: findProductItemById scans
 * App.productTypes, and isLoggedIn reads the cached login through LoginCache. The date helpers use
 * the eight-digit yyyyMMdd form, and the price display goes through PriceFormatter, so amounts
 * arrive in fen.
 */
package com.velvalix.app.util;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.city.model.CityBean;
import com.velvalix.app.model.Area;
import com.velvalix.app.model.AreaList;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.OrderTrack;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.model.request.AddCurrPrice;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.widget.CircleCropTransformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountUtil {

    /**
     * Scans every product of every type in App.productTypes in order and returns the first item
     * whose id matches. It returns null when no item matches, so it also gives null for every id
     * until App.productTypes holds that item.
     */
    public static ProductType.ProductItem findProductItemById(long productId) {
        for (ProductType productType : App.productTypes)
            for (ProductType.ProductItem productItem : productType.getProductList())
                if (productItem.getProductId() == productId)
                    return productItem;
        return null;
    }

    /**
     * Copies eleven fields one by one into a new AddCurrPrice. Any PriceInfo field not listed here
     * is not carried over, so a field added to both classes also needs a line here.
     */
    public static AddCurrPrice toAddCurrPrice(PriceInfo priceInfo) {
        AddCurrPrice currPrice = new AddCurrPrice();
        currPrice.setId(priceInfo.getId());
        currPrice.setPlasticMaterialId(priceInfo.getPlasticMaterialId());
        currPrice.setPrice(priceInfo.getPrice());
        currPrice.setFeeType(priceInfo.getFeeType());
        currPrice.setQuantity(priceInfo.getQuantity());
        currPrice.setBaling(priceInfo.getBaling());
        currPrice.setInvoice(priceInfo.getInvoice());
        currPrice.setArea(priceInfo.getArea());
        currPrice.setAreaId(priceInfo.getAreaId());
        currPrice.setSupplier(priceInfo.getSupplier());
        currPrice.setSupplierId(priceInfo.getSupplierId());
        return currPrice;
    }

    /**
     * Maps auth status codes 1 to 5 onto their labels; for example 4 gives "认证通过". Zero, negative
     * codes and codes above 5 all give "未知".
     */
    public static String getAuthStatusText(int authStatus) {
        String text;
        switch (authStatus) {
            case 1:
                text = "未认证";
                break;
            case 2:
                text = "申请认证";
                break;
            case 3:
                text = "认证中";
                break;
            case 4:
                text = "认证通过";
                break;
            case 5:
                text = "认证失败";
                break;
            default:
                text = "未知";
                break;
        }
        return text;
    }

    /**
     * Parses an eight-digit yyyyMMdd string and reformats it with DateUtil.formatChineseDate. Any
     * failure, including null or malformed input, is caught and yields an empty string, so callers
     * never see an exception.
     */
    public static String formatDateString(String date) {
        String result;
        try {
            result = DateUtil.formatChineseDate(new SimpleDateFormat("yyyyMMdd").parse(date));
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Produces the same eight-digit yyyyMMdd form that formatDateString expects as input, using a
     * new SimpleDateFormat on each call.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * Only codes 1 and 2 have labels; every other code gives "未知".
     */
    public static String getSourceTypeText(int sourceType) {
        String text;
        switch (sourceType) {
            case 1:
                text = "来料";
                break;
            case 2:
                text = "水口";
                break;
            default:
                text = "未知";
                break;
        }
        return text;
    }

    /**
     * Builds one CityBean per Area, in list order, carrying each area's id, type and name. An
     * empty datas list gives an empty result.
     */
    public static ArrayList<CityBean> toCityList(AreaList areaList) {
        ArrayList<CityBean> list = new ArrayList<>();
        for (Area area : areaList.getDatas()) {
            list.add(new CityBean(area.getId(), area.getType(), area.getName()));
        }
        return list;
    }

    /**
     * Collects the nine image slots img1 to img9 in slot order and skips null or empty ones. For
     * example, a track with images only in slots 2 and 5 gives the two-element list [img2, img5].
     */
    public static List<String> getTrackImages(OrderTrack orderTrack) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(orderTrack.getImg1())) list.add(orderTrack.getImg1());
        if (!TextUtils.isEmpty(orderTrack.getImg2())) list.add(orderTrack.getImg2());
        if (!TextUtils.isEmpty(orderTrack.getImg3())) list.add(orderTrack.getImg3());
        if (!TextUtils.isEmpty(orderTrack.getImg4())) list.add(orderTrack.getImg4());
        if (!TextUtils.isEmpty(orderTrack.getImg5())) list.add(orderTrack.getImg5());
        if (!TextUtils.isEmpty(orderTrack.getImg6())) list.add(orderTrack.getImg6());
        if (!TextUtils.isEmpty(orderTrack.getImg7())) list.add(orderTrack.getImg7());
        if (!TextUtils.isEmpty(orderTrack.getImg8())) list.add(orderTrack.getImg8());
        if (!TextUtils.isEmpty(orderTrack.getImg9())) list.add(orderTrack.getImg9());
        return list;
    }

    /**
     * A non-empty URL is loaded through Glide with a circle crop. A null or empty URL sets the
     * default avatar resource at once, without calling Glide.
     */
    public static void loadImage(ImageView imageView, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl))
            Glide.with(imageView.getContext()).load(imgUrl)
                    .transform(new CircleCropTransformation(imageView.getContext()))
                    .into(imageView);
        else imageView.setImageResource(R.mipmap.icon_account_header_default);
    }

    // Types 0 and 1 show an amount in fen as yuan, every other type a quantity in tons.
    public static void showQuantityOrPrice(TextView textView, TextView textView2, int type, String quantityText, long fee) {
        // The first view always shows quantityText unchanged; only the second view depends on
        // type.
        textView.setText(quantityText);
        switch (type) {
            case 0:
            case 1:
                // For example, fee 12345 becomes "123.45元".
                textView2.setText(PriceFormatter.formatFenToYuan(fee) + "元");
                break;
            default:
                // Here fee is printed as a plain integer with no scaling, so fee 5 becomes "5吨".
                textView2.setText(fee + "吨");
                break;
        }
    }

    /**
     * Logged in means a cached LoginInfo exists and it carries a UserInfo; a cached record whose
     * user is null counts as logged out.
     */
    public static boolean isLoggedIn() {
        LoginInfo userInfo = LoginCache.loadLoginInfo();
        return userInfo != null && userInfo.getUserInfo() != null;
    }

    /**
     * Codes 0 to 4 have labels; for example 2 gives "商户已拒绝". Any other code gives "未知".
     */
    public static String getOrderStatusText(int orderStatus) {
        String text;
        switch (orderStatus) {
            case 0:
                text = "已经下单";
                break;
            case 1:
                text = "商户已确认";
                break;
            case 2:
                text = "商户已拒绝";
                break;
            case 3:
                text = "订单开始执行";
                break;
            case 4:
                text = "订单完成";
                break;
            default:
                text = "未知";
                break;
        }
        return text;
    }
}
