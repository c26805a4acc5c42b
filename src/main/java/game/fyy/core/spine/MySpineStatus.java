package game.fyy.core.spine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

/**
 * One skeleton instance of a loaded SkeletonData with its own animation state.
 */
public class MySpineStatus {

    public Skeleton skeleton;
    public AnimationState animationState;

    public MySpineStatus(SkeletonData skeletonData) {
        skeleton = new Skeleton(skeletonData);
        animationState = new AnimationState(new AnimationStateData(skeletonData));
    }
}
