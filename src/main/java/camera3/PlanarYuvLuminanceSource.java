package camera3;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A LuminanceSource over an array of YUV data, optionally cropped to a rectangle within the
 * full data. Only the leading Y (luminance) plane is read.
 */

public final class PlanarYuvLuminanceSource extends LuminanceSource
{

    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    /**
     * Only the right and bottom edges are checked. Only the Y plane is read, so yuvData needs at
     * least dataWidth*dataHeight bytes.
     */
    public PlanarYuvLuminanceSource( byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height )
    {
        super( width, height );

        if( left + width > dataWidth || top + height > dataHeight )
        {
            throw new IllegalArgumentException( "Crop rectangle does not fit within image data." );
        }

        this.data = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    public Bitmap toBitmap()
    {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        byte[] yuv = data;
        // Row-major start of the crop. Example: left 10, top 2 and dataWidth 640 give 2*640+10 =
        // 1290.
        int inputOffset = this.top * this.dataWidth + this.left;

        // output pixels
        int outputOffset = 0;
        for( int y = 0; y < height; y++ )
        {
            for( int x = 0; x < width; x++ )
            {
                // Luminance byte of this pixel
                int grey = yuv[inputOffset + x] & 0xff;
                // Opaque grey pixel with R, G and B set to the luminance
                pixels[outputOffset + x] = 0xFF000000 | ( ( grey * 0x00010101 ) );
            }
            // Advances one full source row, but only one crop row in the output.
            inputOffset += this.dataWidth;
            outputOffset += width;
        }

        // Create the bitmap
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
        // The stride equals the crop width because pixels is packed without padding.
        bitmap.setPixels( pixels, 0, width, 0, 0, width, height );
        return bitmap;
    }

    @Override
    public byte[] getMatrix()
    {
        int width = getWidth();
        int height = getHeight();

        // This returns the backing array itself, not a copy, so callers must not modify it.
        if( width == dataWidth && height == dataHeight )
        {
            return data;
        }

        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = top * dataWidth + left;

        // If the width matches the full width of the underlying data, perform a single copy
        if( width == dataWidth )
        {
            // Full-width crop rows are contiguous, so one copy covers the whole area.
            System.arraycopy( data, inputOffset, matrix, 0, area );
            return matrix;
        }

        byte[] yuv = data;

        for( int y = 0; y < height; y++ )
        {
            int outputOffset = y * width;
            System.arraycopy( yuv, inputOffset, matrix, outputOffset, width );
            inputOffset += dataWidth;
        }

        return matrix;
    }

    @Override
    public boolean isCropSupported()
    {
        return true;
    }

    @Override
    public byte[] getRow( int y, byte[] row )
    {
        if( y < 0 || y >= getHeight() ) throw new IllegalArgumentException( "Requested row is outside the image: " + y );

        int width = getWidth();

        // The caller's buffer is reused when it is large enough, and any bytes past width are left
        // unchanged.
        if( row == null || row.length < width ) row = new byte[width];

        // Example: y 3, top 2, dataWidth 640 and left 10 give offset 5*640+10 = 3210.
        int offset = ( y + top ) * dataWidth + left;
        System.arraycopy( data, offset, row, 0, width );

        return row;
    }

}
