/*
 * Immutable row holding a title, subtitle, id, forecast response, event type, province code and
 * locality id, all set once in the constructor. Every Item flag returns false, so adapters treat
 * it as a plain content row rather than as a header or an ad.
 */
package sw.tytdroid.adapters;

import sw.tytdroid.webservices.ForecastResponse;

public class EventByTypeListItem implements Item{

    public final String title;
    public final String subtitle;
    public final int id;
    public final ForecastResponse forecast;
    public final String typeEvent;
    public final String provinceCode;
    public final int localityId;
   
    
    public EventByTypeListItem(String title, String subtitle,  int id, ForecastResponse forecast, String typeEvent, String provinceCode, int localityId) {
    	
        this.title = title;
        this.subtitle = subtitle;
        this.id=id;
        this.forecast=forecast;
        this.typeEvent = typeEvent;
        this.provinceCode = provinceCode;
        this.localityId = localityId;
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
