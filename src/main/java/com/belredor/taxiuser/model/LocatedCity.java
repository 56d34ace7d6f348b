/*
 * A City built with the fixed third argument 定位城市; the other three values pass through.
 */
package com.belredor.taxiuser.model;

public class LocatedCity extends City
{
    public LocatedCity(
			String name, 
            String province, 
            String cityId)
    {
        super(name, province, "定位城市", cityId);
    }

}
