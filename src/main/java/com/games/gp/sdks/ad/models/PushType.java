/*
 * Ad types carrying a numeric code and a name. ParseType matches names and Parse matches codes;
 * both fall back to Null.
 */
package com.games.gp.sdks.ad.models;

/**
 * Numeric codes skip 4. name is the lowercase string form matched by ParseType.
 */
public enum PushType {
	Null(-1, ""),
	AD(0, "ad"),
	Video(1, "video"),
	Banner(2, "banner"),
	Other(3, "other"),
	PopBanner(5,"popbanner");

	public int value = 0;
	public String name = "";

	private PushType(int ival, String sval) {
		value = ival;
		name = sval;
	}

	/**
	 * The comparison ignores case, so "Video" and "VIDEO" both give Video. A null argument throws
	 * inside the try, is printed, and the method returns Null.
	 */
	public static PushType ParseType(String typeName) {
		PushType res = Null;
		try {
			PushType[] typeList = PushType.values();
			for (int i = 0; i < typeList.length; i++) {
				PushType one = typeList[i];
				if (typeName.toLowerCase().equals(one.name.toLowerCase())) {
					res = one;
					break;
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Only codes 0, 1, 2 and 5 are mapped. Code 3 (Other), -1 and any unknown code return Null.
	 */
	public static PushType Parse(int id)
    {
    	PushType res = Null;
    	if(id == 0)
    		res = AD;
    	else if(id == 1)
    		res = Video;
    	else if(id == 2)
    		res = Banner;
        else if(id == 5)
            res = PopBanner;
    	return res;
    }
}
