/*
 * A point of interest in the augmented-reality view. It holds a station's name, region, location
 * and distance from the user, renders these into a 512x512 label texture, and draws that texture
 * as a quad at its 3D position, turned by the shared azimuth and scaled by distance. The renderer
 * calls loadTexture on the GL thread before the first draw, checking isTextureLoaded. It is
 * parcelable so touched POIs can be returned in an Intent, and its comparator orders POIs by
 * distance, farthest first.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.opengl.GLUtils;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import app.storage.ParcelHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

public class AugmentedRealityPOI
	implements Parcelable, Comparator
{
	/**
	 * Parcel creator for POI.
	 */
	public final static Parcelable.Creator<AugmentedRealityPOI> CREATOR = new AugmentedRealityPOICreator();
	/**
	 * POI title.
	 */
	private String title;
	/**
	 * POI subtitle.
	 */
	private String subtitle;
	/**
	 * The textured vertices.
	 */
	private FloatBuffer vertexBuffer;
	/**
	 * Texture coordinates in the same direct, native-order form as the vertices, as the GL pointer
	 * calls read them.
	 */
	private FloatBuffer textureBuffer;
	/**
	 * The texture coordinates.
	 */
	private float[] textureCoords =
		{
			0.0f, 1.0f, 0, 0, 1.0f, 1.0f, 1.0f, 0, };
	/**
	 * The texture vertices.
	 */
	private float[] vertices =
		{
			-512.0f, 0.0f, -512.0f, // 1 top left
			-512.0f, 0.0f, 512.0f, // 0 bottom left
			512.0f, 0.0f, -512.0f, // 2 top right
			512.0f, 0.0f, 512.0f, // 3 bottom right
		};
	/**
	 * The current position of the POI.
	 */
	Vector3 position;
	/**
	 * POI geo position.
	 */
	Location location;
	/**
	 * Distance to the user.
	 */
	float distance;
	/**
	 * The loaded texture ID.
	 */
	private int[] textureId = new int[  1 ];
	/**
	 * Whether we loaded the texture.
	 */
	private boolean textureLoaded = false;
	/**
	 * The data station point.
	 */
	private fiSQLiteStationPoint stationPoint;

	/**
	 * Constructor.
	 */
	public AugmentedRealityPOI()
		{ super();
			// Four bytes per float: the 12 vertex floats take 48 bytes, and the 8 texture floats
			// below take 32.
			ByteBuffer vertexBytes = ByteBuffer.allocateDirect( this.vertices.length * 4 );
			vertexBytes.order( ByteOrder.nativeOrder() );
			this.vertexBuffer = vertexBytes.asFloatBuffer();
			this.vertexBuffer.put( this.vertices );
			// Rewinding to 0 after put makes GL read from the first float.
			this.vertexBuffer.position( 0 );
			ByteBuffer textureBytes = ByteBuffer.allocateDirect( this.textureCoords.length * 4 );
			textureBytes.order( ByteOrder.nativeOrder() );
			this.textureBuffer = textureBytes.asFloatBuffer();
			this.textureBuffer.put( this.textureCoords );
			this.textureBuffer.position( 0 ); }

	/**
	 * Construct from parcel.
	 */
	AugmentedRealityPOI( Parcel p )
	{
		// This constructor does not call the no-argument one, so a POI from a parcel has no GL
		// buffers and no position; draw skips it because position is null.
		ParcelHelper.readHeader( p );
		
		// Fields are read in the order writeToParcel writes them; location and position are not
		// carried.
		this.title = p.readString();
		this.subtitle = p.readString();
		this.distance = p.readFloat();
		this.stationPoint = p.readParcelable( fiSQLiteStationPoint.class.getClassLoader() );
	}

	/**
	 * Loads the texture.
	 */
	public final void loadTexture( GL10 gl, Context context )
	{
		// Create an empty, mutable bitmap
		Bitmap bitmap = Bitmap.createBitmap( 512, 512, Bitmap.Config.ARGB_8888 );
		// get a canvas to paint over the bitmap
		Canvas canvas = new Canvas( bitmap );
		Paint paint = new Paint();
		// Text paint
		paint.setTextSize( 30.0f );
		paint.setAntiAlias( true );
		paint.setColor( Color.BLACK );
		// Clear bitmap
		bitmap.eraseColor( Color.TRANSPARENT );

		// Frame drawable, used as backdrop
		Drawable drawable = context.getResources().getDrawable( R.drawable.button_background_frame );

		// Format details string
		final int textWidth = (int)paint.measureText( this.title );
		// frameTextWidth is the wider of the title and subtitle widths.
		final int maxTextWidth = textWidth > 0 ? textWidth : 0;
		final int subTitleWidth = (int)paint.measureText( this.subtitle );
		final int frameTextWidth = subTitleWidth > maxTextWidth ? subTitleWidth : maxTextWidth;
		// Centers a frame 20 px wider than the text. Example: frameTextWidth 200 gives x = (512 -
		// 220) / 2 = 146, so the frame spans 146 to 366 across and 181 to 331 down.
		final int x = ( 512 - ( 20 + frameTextWidth ) ) / 2;
		final int y = 181;
		drawable.setBounds( x, y, x + frameTextWidth + 20, 381 - 50 );
		drawable.draw( canvas );

		// Three lines with baselines at 211, 251 and 291, 10 px inside the frame; the distance is
		// cut to whole metres.
		canvas.drawText( this.title, x + 10, 181 + 30, paint );
		canvas.drawText( this.subtitle, x + 10, 181 + 70, paint );
		canvas.drawText( (int)this.distance + " m", x + 10, 181 + 110, paint );

		// Generate
		gl.glGenTextures( 1, this.textureId, 0 );
		// The new texture is bound before its filters are set, so they apply to it.
		gl.glBindTexture( GL10.GL_TEXTURE_2D, this.textureId[ 0 ] );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );

		// Use Android GLUtils to specify a two-dimensional texture image from our
		// bitmap
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );

		// Tidy up
		bitmap.recycle();

		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glShadeModel( GL10.GL_SMOOTH );

		// Set only after the upload, so a POI whose upload threw is tried again on the next frame.
		this.textureLoaded = true;
	}

	/**
	 * Draw this POI.
	 */
	public final void draw( GL10 gl )
	{
		if ( this.position != null )
		{
			// Scale grows linearly with distance: 600 m gives 0.5, so the 1024-unit quad is drawn
			// 512 units wide, and 1200 m gives 1.0.
			final float scaleValue = 0.5f * ( this.distance ) / 600f;

			// Set position
			gl.glTranslatef( this.position.x, this.position.y, this.position.z );
			// Set rotation around Z
			gl.glRotatef( AugmentedRealityActivity.azimuth, 0, 0, 1f );
			// Set scale
			gl.glScalef( scaleValue, scaleValue, scaleValue );

			// Bind texture
			gl.glBindTexture( GL10.GL_TEXTURE_2D, this.textureId[ 0 ] );
			gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
			gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
			gl.glFrontFace( GL10.GL_CW );
			gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, this.vertexBuffer );
			gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, this.textureBuffer );
			// 12 floats / 3 = 4 vertices, which the strip draws as two triangles.
			gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, this.vertices.length / 3 );
			gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
			gl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );

		}
	}

	@Override
	public int compare( Object object1, Object object2 )
	{
		// Both arguments must be POIs, or the cast throws ClassCastException.
		final float distance1 = ( (AugmentedRealityPOI)object1 ).distance;
		final float distance2 = ( (AugmentedRealityPOI)object2 ).distance;
		// Farther POIs sort first.
		return Float.compare( distance2, distance1 );
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written.
		return 0;
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	public AugmentedRealityPOI( fiSQLiteStationPoint stationPoint, Location myLocation )
	{
		// Builds the vertex and texture buffers before the station data is copied.
		this();
		this.title = stationPoint.getName();
		this.subtitle = stationPoint.getRegion();
		// Location only serves as a holder for coordinates and for distanceTo.
		this.location = new Location( "" );
		final fiGeoPosition geoPosition = stationPoint.getGeoPosition();
		this.location.setLatitude( geoPosition.getLatitude() );
		this.location.setLongitude( geoPosition.getLongitude() );
		// Distance in metres to the user's location when the POI is built; it is not updated
		// later.
		this.distance = this.location.distanceTo( myLocation );
		this.stationPoint = stationPoint;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * The station this label stands for.
	 */
	public final fiSQLiteStationPoint getStationPoint()
	{
		return stationPoint;
	}

	/**
	 * True if the texture was loaded.
	 */
	public final boolean isTextureLoaded()
	{
		return textureLoaded;

	}

	@Override
	public void writeToParcel( Parcel out, int flag )
	{
		// Order must match the parcel constructor's reads.
		out.writeString( this.title );
		out.writeString( this.subtitle );
		out.writeFloat( this.distance );
		out.writeParcelable( this.stationPoint, flag );
	}
}
