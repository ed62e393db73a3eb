/*
 * Static helpers over int arrays of levels: one numbers each run of equal values, the other
 * collapses each run to a single value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class IntArrays {

  public static int [] toGroupIndices(int [] depths){
    final int depthsLen = depths.length;
    int [] groupIndices = new int[depthsLen];
    if(depthsLen == 0){
      return groupIndices;
    }
    int depth = 0;
    final int depth0 = 0;
    groupIndices[0] = depth0;
    // A new group starts whenever a value differs from the one before it. For example, depths
    // {3,3,5,5,3} gives {0,0,1,1,2}, because the returning 3 opens a third group.
    for(int i=1;i<depthsLen;++i){
      if(depths[i] != depths[i-1]){
        ++ depth;
      }
      groupIndices[i] = depth;
    }
    return groupIndices;
  }

  public static int [] removeConsecutiveDuplicates(int [] drawingLevels){
    List<Integer> tmp = new ArrayList<>();
    // Because cur starts at -1, a leading run of -1 is dropped: {-1,-1,2} gives {2}. Otherwise
    // {4,4,1,4} gives {4,1,4}.
    int cur = -1;
    for(int key: drawingLevels){
      if(cur != key){
        tmp.add(key);
      }
      cur = key;
    }
    int [] groupLevels = new int[tmp.size()];
    for(int i=0;i<tmp.size();++i){
      groupLevels[i] = tmp.get(i);
    }
    return groupLevels;
  }

}
