// Stand-in for the LanSo video SDK's com.lansosdk.box.LayerMove: builds the LayerPositionRequest
// for moving one layer to a position or swapping two layers.
package com.lansosdk.box;

public class LayerMove extends LayerPositionRequest {

    public LayerMove(Layer layer, int position) {
        this.type = 0;
        this.layer = layer;
        this.position = position;
    }

    public LayerMove(Layer layer, Layer otherLayer) {
        this.type = 1;
        this.layer = layer;
        this.otherLayer = otherLayer;
    }
}
