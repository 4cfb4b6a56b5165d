/*
 * Serializable node record holding an optional id, a name, a list of strings, and a State that
 * starts at INIT. Constructors and getList share the caller's list by reference, while setList
 * builds a new list from an Enumeration. equals compares name, list and state but not id. hashCode
 * uses name and list only, which stays consistent because equal objects share both.
 */
package so.swing.treelist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NodeInfo implements Serializable {

  /**
   * Null when built through either shorter constructor. setNodeId takes an int, so once set it is
   * never null again.
   */
  private Integer nodeId;
  private String nodeName;
  private List<String> listValues;

  public enum State {

    NEW,
    MODIFIED,
    DELETE,
    RENAME,
    INIT
  }

  /**
   * Only setNodeState changes this. Renaming or editing the list leaves the state as it was.
   */
  private State nodeState = State.INIT;

  /**
   * Creates a new instance of NodeInfo
   */
  public NodeInfo(final List<String> listValues) {
    this(null, "", listValues);
  }

  public NodeInfo(final String nodeName, final List<String> listValues) {
    this(null, nodeName, listValues);
  }

  public NodeInfo(final Integer nodeId, final String nodeName, final List<String> listValues) {
    this.nodeId = nodeId;
    this.nodeName = nodeName;
    this.listValues = listValues;
  }

  public void setName(String name) {
    this.nodeName = name;
  }

  public String getName() {
    return this.nodeName;
  }

  public void setList(final Enumeration<String> listData) {
    // Collections.list reads the enumeration to its end into a new ArrayList, so the enumeration
    // is used up afterwards.
    this.listValues = Collections.list(listData);
  }

  public List<String> getList() {
    return this.listValues;
  }

  public boolean addToList(final String val) {
    if (this.listValues == null) {
      // The list is created on first add, so a node built with a null list can still take values.
      this.listValues = new ArrayList<String>();
    }
    return this.listValues.add(val);
  }

  public boolean removeFromList(final String val) {
    // With no list, this returns false instead of throwing.
    return this.listValues != null && this.listValues.remove(val);
  }

  public Integer getNodeId() {
    return nodeId;
  }

  public void setNodeId(int nodeId) {
    this.nodeId = nodeId;
  }

  public State getNodeState() {
    return nodeState;
  }

  public void setNodeState(State nodeState) {
    this.nodeState = nodeState;
  }

  @Override
  public String toString() {
    return this.nodeName;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final NodeInfo other = (NodeInfo) obj;
    if ((this.nodeName == null) ? (other.nodeName != null) : !this.nodeName.equals(other.nodeName)) {
      return false;
    }
    // The same reference, or both null, counts as equal. Otherwise List.equals compares the
    // elements in order.
    if (this.listValues != other.listValues && (this.listValues == null || !this.listValues.equals(other.listValues))) {
      return false;
    }
    if (this.nodeState != other.nodeState) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: with a null name and a null list, hash = 97*(97*7+0)+0 = 65863.
    int hash = 7;
    hash = 97 * hash + (this.nodeName != null ? this.nodeName.hashCode() : 0);
    // nodeState and nodeId are left out of the hash.
    hash = 97 * hash + (this.listValues != null ? this.listValues.hashCode() : 0);
    return hash;
  }
}
