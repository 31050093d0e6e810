/*
 * Builds a fixed list of eleven filter entries once per instance, each pairing a localized name
 * and a sample drawable with a BitmapFilter made for one type. Entries follow enum order from
 * NORMAL through pervasion, and gray and blur are not listed. Callers reach an entry by its
 * position.
 */
package com.torlaren.minhang.modules.BitmapFilter;

import android.content.res.Resources;

import com.torlaren.minhang.R;
import com.torlaren.minhang.codes.HztApp;

/**
 *  过滤器内容。过滤器名称，示例图与过滤器实现都包装在这个里面
 */
@Deprecated
public class FiltersController {
    /**
     * Resources come from HztApp.i while fields initialize, so that object must exist before any
     * FiltersController is constructed.
     */
    private final Resources res = HztApp.i.getResources();
    /**
     * Filters are built with create and get no Context; only the blur path reads one, and blur is
     * not among these entries.
     */
    private final FilterInfo[] filtersInfo = new FilterInfo[]{
            new FilterInfo(res.getString(R.string.filterNameNormal), R.drawable.filterNameNormal,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_NORMAL)),
            new FilterInfo(res.getString(R.string.filterNameVenia), R.drawable.filterNameVenia,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_VENIA)),
            new FilterInfo(res.getString(R.string.filterNameAmei), R.drawable.filterNameAmei,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_aMei)),
            new FilterInfo(res.getString(R.string.filterNameCountry), R.drawable.filterNameCountry,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_country)),
            new FilterInfo(res.getString(R.string.filterNameTella), R.drawable.filterNameTella,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_tella)),
            new FilterInfo(res.getString(R.string.filterNamePost), R.drawable.filterNamePost,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_post)),
            new FilterInfo(res.getString(R.string.filterNameMoia), R.drawable.filterNameMoia,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_moia)),
            new FilterInfo(res.getString(R.string.filterNameBlue), R.drawable.filterNameBlue,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_blue)),
            new FilterInfo(res.getString(R.string.filterNameContrastEnhance), R.drawable.filterNameContrastEnhance,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_contrastEnhance)),
            new FilterInfo(res.getString(R.string.filterNameOldPhoto), R.drawable.filterNameOldPhoto,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_oldPhoto)),
            new FilterInfo(res.getString(R.string.filterNamePervasion), R.drawable.filterNamePervasion,
                    BitmapFilter.create(BitmapFilter.BitmapFileterType.IAF_TYPE_pervasion))
    };


    /**
     * filterId is the array position, 0 for NORMAL up to 10 for pervasion; values outside 0 to
     * getFilterCount()-1 throw ArrayIndexOutOfBoundsException. The same FilterInfo object comes
     * back on every call, so its setters change the list.
     */
    public FilterInfo getSpecFilter(int filterId){
        return filtersInfo[filterId];
    }

    public int getFilterCount(){
        return filtersInfo.length;
    }
}
