package sw.tytdroid.models;

/**
 * One locality with beaches: code and provinceId are the localityCode and provinceCode of the
 * beaches list call.
 */
public class LocalityBeachElement {

	private String code;
	private String provinceId;
	private String name;
	/**
	 * urlBeaches is stored and copied by clone() but has no getter.
	 */
	private String urlBeaches;
	private int numBeaches;

	public LocalityBeachElement(String code, String provinceId, String name,
			String urlBeaches, int numBeaches) {
		this.code = code;
		this.provinceId = provinceId;
		this.name = name;
		this.urlBeaches = urlBeaches;
		this.numBeaches = numBeaches;
	}

	public String getCode() {
		return code;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getName() {
		return name;
	}

	public int getNumBeaches() {
		return numBeaches;
	}

	@Override
	public LocalityBeachElement clone() {
		// All fields are ints or strings, so the copy shares nothing that can change.
		return new LocalityBeachElement(this.code, this.provinceId, this.name, this.urlBeaches, this.numBeaches);
	}
}
