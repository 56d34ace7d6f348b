package com.belredor.taxiuser.model;

/**
 * A City whose third constructor argument is always the label "定位城市".
 */
public class LocatedCity extends City
{
    public LocatedCity(
			String code, 
            String name, 
            String spell)
    {
        super(code, name, "定位城市", spell);
    }

}
