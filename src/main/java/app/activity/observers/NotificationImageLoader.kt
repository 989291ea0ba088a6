/*
 * Downloads an image on the IO dispatcher and, when it decodes, sets it as the builder's large
 * icon and big-picture style and returns that same builder. A failed download or decode returns
 * null and leaves the builder unchanged.
 */
package app.activity.observers

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import java.io.IOException
import java.io.InputStream
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationImageLoader(private val imageUrl: String, private val callback: NotificationCompat.Builder) {

    suspend operator fun invoke(): NotificationCompat.Builder? {
        // A malformed string throws here, before the switch to IO, and this is not caught.
        val url = URL(imageUrl)

        val result = withContext(Dispatchers.IO) {
            BitmapDownloader(url).invoke()
        }

        return if (result != null) {
            callback.setLargeIcon(result)
            val style = NotificationCompat.BigPictureStyle()
            style.bigPicture(result)
            // Null hides the large icon in the expanded view, leaving only the big picture.
            style.bigLargeIcon(null as Bitmap?)
            callback.setStyle(style)
            callback
        } else {
            null
        }
    }

    class BitmapDownloader(private val url:URL) {
        suspend operator fun invoke(): Bitmap? {
            var image: Bitmap? = null
            try {
                url.openStream().use { inputStream: InputStream -> image = BitmapFactory.decodeStream(inputStream) }
            } catch (e: IOException) {
            }
            return image
        }
    }
}
