/*
 * Replaces one region attachment of a single skeleton with a song-cover region. The new attachment
 * copies the old one's placement, size, scale, rotation and colour, so the cover fills the same
 * spot. It lives in a new skin set on this skeleton only.
 */
package game.fyy.core.spine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * A spine actor whose image in one slot is replaced by a song cover. The cover goes into a skin of
 * this skeleton only, so the shared skeleton data stays unchanged.
 */
public class SongSpineActor extends MySpineActor {

    public SongSpineActor(SkeletonRenderer renderer, MySpineStatus status, TextureAtlas.AtlasRegion region,
                          String slotName, String attachmentName) {
        super(renderer, status);
        Slot slot = status.skeleton.findSlot(slotName);
        // A missing region or slot leaves the skeleton as it is, drawing its original attachment.
        if (region == null || slot == null) {
            return;
        }
        int slotIndex = slot.getData().getIndex();
        // Looks up the attachment by slot index and name through the skeleton's skins; any result
        // that is not a region attachment, null included, is left alone.
        Attachment old = status.skeleton.getAttachment(slotIndex, attachmentName);
        if (!(old instanceof RegionAttachment)) {
            return;
        }
        RegionAttachment from = (RegionAttachment) old;
        RegionAttachment cover = new RegionAttachment(attachmentName);
        cover.setRegion(region);
        cover.setX(from.getX());
        cover.setY(from.getY());
        cover.setWidth(from.getWidth());
        cover.setHeight(from.getHeight());
        cover.setScaleX(from.getScaleX());
        cover.setScaleY(from.getScaleY());
        cover.setRotation(from.getRotation());
        cover.getColor().set(from.getColor());
        // Recomputes the vertex offsets from the values just copied; without this call the cover
        // would not take the old attachment's geometry.
        cover.updateOffset();
        // The skin holds only the cover, under the original attachment name, so the slot's lookup
        // finds the cover for that name.
        Skin skin = new Skin("cover");
        skin.addAttachment(slotIndex, attachmentName, cover);
        status.skeleton.setSkin(skin);
    }
}
