/*
 * Serializable wrapper around a list of AssociationMember; the getter and setter pass the same
 * list reference through without copying.
 */
package com.android.telvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AssMembers implements Serializable
{
  private static final long serialVersionUID = 1L;
  private ArrayList<AssociationMember> members;

  public ArrayList<AssociationMember> getMembers()
  {
    return this.members;
  }

  public void setMembers(ArrayList<AssociationMember> members)
  {
    this.members = members;
  }
}
