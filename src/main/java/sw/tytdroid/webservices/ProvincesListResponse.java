/*
 * Keeps ProvinceElement objects as clones. addElement stores a clone of its argument, and
 * getProvinceList builds a new list of fresh clones on each call, so callers cannot reach the held
 * instances through either method.
 */
package sw.tytdroid.webservices;

import java.util.ArrayList;

import sw.tytdroid.models.ProvinceElement;

public class ProvincesListResponse extends BaseResponse {
    private ArrayList<ProvinceElement> provincesList;

    public ProvincesListResponse() {
        provincesList = new ArrayList<ProvinceElement>();
    }

    public ArrayList<ProvinceElement> getProvinceList() {
        ArrayList<ProvinceElement> list = new ArrayList<ProvinceElement>();

        for (ProvinceElement province : provincesList) {
            list.add(province.clone());
        }

        return list;
    }

    /**
     * Unlike addElement, this keeps the given list and its elements without cloning, so the
     * caller's later changes to them show through.
     */
    public void setProvinceList(ArrayList<ProvinceElement> provincesList) {
        this.provincesList = provincesList;
    }

    public void addElement(ProvinceElement province) {
        provincesList.add(province.clone());
    }
}
