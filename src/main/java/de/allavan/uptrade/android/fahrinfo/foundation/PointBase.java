/*
 * Holds the shared identity fields of a point: id, name, region and position, all non-null by
 * default. The name and region setters turn null into an empty string and return this, so calls
 * can be chained.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

public class PointBase
{
	protected String id="";
	protected String name="";
	protected String region="";
	protected fiGeoPosition position=new fiGeoPosition();

	public final PointBase setName(String name)
	{
		this.name=name!=null? name : "";
		return this;
	}

	public final PointBase setRegion(String region)
	{
		this.region=region!=null? region : "";
		return this;
	}
}
