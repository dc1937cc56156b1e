/*
 * Immutable content row holding hour, temperature, wind and rain text plus an int image value.
 * Every Item flag is false, so it is never treated as a header or an ad.
 */
package sw.tytdroid.adapters;

public class FavoriteCityListItem implements Item{

    public final String hour;
    public final String temp;
    public final String wind;
    public final String rain;
    public final int img;

  


    
    public FavoriteCityListItem( String hour, String temp, String wind, String rain,int img) {
        this.hour = hour;
        this.temp = temp;
        this.wind = wind;
        this.rain=rain;
        this.img=img;
       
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
