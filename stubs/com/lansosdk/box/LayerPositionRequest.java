// Stand-in for the LanSo video SDK's com.lansosdk.box.LayerPositionRequest: a pending change of a
// layer's place in a drawing pad; type 0 moves layer to position, type 1 swaps layer and
// otherLayer.
package com.lansosdk.box;

public class LayerPositionRequest {

    public int type;
    public Layer layer;
    public Layer otherLayer;
    public int position;
}
