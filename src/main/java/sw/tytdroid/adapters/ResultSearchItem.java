/*
 * Immutable search result row holding a title, province id, code, id, province or country name,
 * forecast icon and temperature, all set in the constructor. Every Item flag is false, so adapters
 * treat it as a content row.
 */
package sw.tytdroid.adapters;

public class ResultSearchItem implements Item{

    public final String title;
    public final String provinceId;
    public final String code;
    public final int id;
	public final String provinceOrCountryName;
	public final String forecastIcon;
	public final int temp;
  
    public ResultSearchItem(String title, String provinceId, String code,  int id, String provinceOrCountryName, String forecastIcon, int temp) {
    	
        this.title = title;
        this.provinceId = provinceId;
        this.code=code;
        this.id=id;
        this.provinceOrCountryName = provinceOrCountryName;
        this.forecastIcon = forecastIcon;
        this.temp = temp;
    }

	@Override
	public boolean isSection() {
		return false;
	}

	@Override
	public boolean isAd() {
		return false;
	}
	
	@Override
	public boolean isBottom() {
		return false;
	}
	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public boolean isRight1() {
		return false;
	}

	@Override
	public boolean isRight2() {
		return false;
	}
}
