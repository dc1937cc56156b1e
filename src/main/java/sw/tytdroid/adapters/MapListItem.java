/*
 * Map entry row holding a title and a map code. Every Item flag is false and isMap returns true.
 */
package sw.tytdroid.adapters;

public class MapListItem implements MapOrCoastItem{

    public final String title;
    public final String mapCode;
    
    

    
    public MapListItem(String title, String code) {
        this.title = title;
        this.mapCode = code;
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

	/**
	 * Returning true routes this row to the map_type_item layout in MapsAndCoastAdapter.
	 */
	@Override
	public boolean isMap() {
		return true;
	}



	
}
