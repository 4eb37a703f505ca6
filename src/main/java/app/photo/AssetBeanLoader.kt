/*
 * Reads two bundled XML assets, the frame list and the sticker catalogue, into bean lists with a
 * pull parser. Each loader walks parse events in one loop: a start tag creates or fills the
 * current bean, and the matching end tag moves it into the result list. Any exception stops
 * parsing, and whatever was collected up to that point is returned. The sticker catalogue is kept
 * in a field after its first parse, so later calls skip the asset entirely. closeStream is shared
 * by both loaders to release the asset stream.
 */
package app.photo

import android.content.Context
import android.util.Xml
import com.galvono.photoeditor.beans.HaibaoBean
import com.galvono.photoeditor.beans.HaibaoSrcBean
import com.galvono.photoeditor.beans.TiezhiAssBean
import com.galvono.photoeditor.beans.TiezhiAssPathBean
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser

object AssetBeanLoader {
    /**
     * Returns frame beans built from "entity" blocks, each filled from its id, thumb and res
     * children, or null if the list was never created.
     */
    fun loadFrames(context: Context, frameType: Int): ArrayList<HaibaoSrcBean>? {
        val path = if (frameType == 0) "supe_photoframe.xml" else ""
        var pullParser: XmlPullParser
        var beans: ArrayList<HaibaoSrcBean>? = null
        var inputStream: InputStream? = null
        try {
            pullParser = Xml.newPullParser()
            inputStream = context.assets.open(path)
            pullParser.setInput(inputStream, "UTF-8")
            var eventType = pullParser.eventType
            var bean: HaibaoSrcBean? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    // name is null for non-tag events such as START_DOCUMENT, which is why the
                    // string literal sits on the left of each comparison.
                    val name = pullParser.name
                    when (eventType) {
                        // nextText leaves the parser on the child's end tag, and the next() call
                        // below steps past it, so the end tags of id, thumb and res never reach
                        // the END_TAG branch.
                        XmlPullParser.START_TAG -> when {
                            "entity" == name -> if (frameType == 0) bean = HaibaoBean()
                            "id" == name -> bean!!.id = pullParser.nextText()
                            "thumb" == name -> bean!!.thumb = pullParser.nextText()
                            "res" == name -> bean!!.path = pullParser.nextText()
                        }
                        // The bean is handed to the list only when its closing tag arrives, then
                        // cleared so a stray child tag outside an entity fails on the !! below.
                        XmlPullParser.END_TAG -> if ("entity" == name) {
                            beans!!.add(bean!!)
                            bean = null
                        }
                        // The parser's first event is START_DOCUMENT, so the list exists before
                        // any tag is handled.
                        XmlPullParser.START_DOCUMENT -> beans = ArrayList()
                    }
                    eventType = pullParser.next()
                } catch (e: Exception) {
                    // Leaving the loop keeps every entity completed so far in beans.
                    break
                }
            }
        } catch (e: Exception) {
        } finally {
            closeStream(inputStream)
        }
        return beans
    }

    /**
     * Holds the result of the first parse of the sticker catalogue; it stays null after a parse
     * that produced no list, so the next call parses again.
     */
    private var cachedStickerTypes: ArrayList<TiezhiAssBean>? = null
    /**
     * Builds one bean per "type" block, whose "element" children become path beans attached to it.
     */
    fun loadStickerTypes(context: Context): ArrayList<TiezhiAssBean>? {
        if (cachedStickerTypes != null) {
            return cachedStickerTypes
        }
        var pullParser: XmlPullParser
        var beans: ArrayList<TiezhiAssBean>? = null
        var inputStream: InputStream? = null
        try {
            pullParser = Xml.newPullParser()
            inputStream = context.assets.open("supe_tiezhi_res.xml")
            pullParser.setInput(inputStream, "UTF-8")
            var eventType = pullParser.eventType
            var bean: TiezhiAssBean? = null
            var pathBean: TiezhiAssPathBean? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    val name = pullParser.name
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            if ("type" == name) {
                                bean = TiezhiAssBean()
                            } else if ("id" == name) {
                                bean!!.id = pullParser.nextText()
                            } else if ("element" == name) {
                                pathBean = TiezhiAssPathBean()
                            } else if ("name" == name) {
                                bean!!.name = pullParser.nextText()
                            } else if ("type_thumb" == name) {
                                bean!!.thumb = pullParser.nextText()
                            } else if ("thumb" == name) {
                                pathBean!!.setThumb(pullParser.nextText())
                            } else if ("res" == name) {
                                // Each res path is prefixed with the type's name plus "/", so a
                                // type's name tag must come before its elements, or the prefix
                                // reads "null/".
                                pathBean!!.setRes(bean!!.name + "/" + pullParser.nextText())
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            if ("element" == name) {
                                // An element is attached to its type only when its closing tag is
                                // seen, so elements must be nested inside a type.
                                bean!!.addElement(pathBean!!)
                                pathBean = null
                            } else if ("type" == name) {
                                beans!!.add(bean!!)
                                bean = null
                            }
                        }
                        XmlPullParser.START_DOCUMENT -> beans = ArrayList()
                    }
                    eventType = pullParser.next()
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Assigned in finally so the cache receives the partial list even when parsing broke
            // off early.
            cachedStickerTypes = beans
            closeStream(inputStream)
        }
        return beans
    }

    /**
     * Accepts null for a stream that was never opened, and ignores errors thrown while closing.
     */
    fun closeStream(inputStream: InputStream?) {
        if (inputStream == null) return
        try {
            inputStream.close()
        } catch (ignored: Exception) {
        }
    }
}
