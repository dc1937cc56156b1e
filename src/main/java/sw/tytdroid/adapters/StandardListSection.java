/*
 * Section header row with a fixed title and two mutable flags, hasElements and isFavorite, that
 * callers can change after construction.
 */
package sw.tytdroid.adapters;

public class StandardListSection implements Item{

    private final String title;
    private boolean hasElements;
    private boolean isFavorite;
    
    
    public StandardListSection(String title, boolean hasElements, boolean isFavorite) {
        this.title = title;
        this.hasElements = hasElements;
        this.isFavorite = isFavorite;
    }
    
    public String getTitle() {
        return title;
    }
    
    public boolean isHasElements(){
    	return this.hasElements;
    }
    
    public void setHasElements (boolean hasElements){
    	this.hasElements = hasElements;
    }

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}


	/**
	 * The one flag that returns true here, which makes adapters draw this row as a header.
	 */
	@Override
	public boolean isSection() {
		return true;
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
