/*
 * A single shared list of android.os.Message objects that wraps an ArrayList and tells Observers
 * about changes. Each mutating method changes items, calls setChanged when something changed, and
 * then calls notifyObservers, which Observable only delivers after setChanged. Writes that return
 * a boolean therefore notify only when the list changed, while add at an index, clear, remove by
 * index and set always notify. Reads, iterators and subList go straight to items, so changes made
 * through them reach no observer.
 */
package com.lantaren.sipa.classes;

import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;

public final class MessageList extends Observable implements List {

    /**
     * The field is package-private, so code in this package that edits items directly skips
     * notification.
     */
    List items = new ArrayList();

    private static MessageList instance;

    private MessageList() {}

    public static synchronized MessageList getInstance() {
        if (instance == null) {
            instance = new MessageList();
        }
        return instance;
    }

    public String toString() { return items.toString(); }

    public void add(int location, Object object) {
        // The cast runs before the insert, so a non-Message argument throws ClassCastException and
        // leaves both the list and the observers untouched.
        Message message = (Message) object;
        items.add(location, message);

        setChanged();
        notifyObservers();
    }

    public boolean add(Object object) {
        // Goes through addMessage so both adds follow the same notify rule.
        return addMessage((Message) object);
    }

    public boolean addMessage(Message message) {
        boolean result = items.add(message);
        if (result) {
            setChanged();
        }
        // ArrayList.add always returns true, so in practice every add notifies.
        notifyObservers();
        return result;
    }

    /**
     * An empty collection makes addAll return false, so observers hear nothing.
     */
    public boolean addAll(Collection newItems) {
        boolean result = items.addAll(newItems);
        if (result) {
            setChanged();
        }
        notifyObservers();

        return result;
    }

    public boolean addAll(int location, Collection newItems) {
        boolean result = items.addAll(location, newItems);
        if (result) {
            setChanged();
        }
        notifyObservers();
        return result;
    }

    /**
     * Clearing a list that is already empty still marks it changed and notifies.
     */
    public void clear() {
        items.clear();

        setChanged();
        notifyObservers();
    }

    public boolean contains(Object object) {
        return items.contains(object);
    }

    public boolean containsAll(Collection newItems) {
        return items.containsAll(newItems);
    }

    public Object get(int location) {
        return (Message)items.get(location);
    }

    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    /**
     * Compares the wrapped list, so this equals any List holding the same messages in the same
     * order.
     */
    public boolean equals(Object object) {
        return items.equals(object);
    }

    public int hashCode() {
        return items.hashCode();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    public ListIterator listIterator() {
        return items.listIterator();
    }

    public ListIterator listIterator(int location) {
        return items.listIterator(location);
    }

    /**
     * The argument is matched as an element with equals, not read as an index; only the first
     * match is removed.
     */
    public boolean remove(Object location) {
        boolean result = items.remove(location);
        if (result) {
            setChanged();
        }
        notifyObservers();
        return result;
    }

    public boolean removeAll(Collection collection) {
        boolean result = items.removeAll(collection);
        if (result) {
            setChanged();
        }
        notifyObservers();
        return result;
    }

    public boolean retainAll(Collection collection) {
        boolean result = items.retainAll(collection);
        if (result) {
            setChanged();
        }
        notifyObservers();
        return result;
    }

    public Object remove(int location) {
        // A bad index throws from items.remove before any notification.
        Message oldItem = (Message)items.remove(location);

        setChanged();
        notifyObservers();
        return oldItem;
    }

    /**
     * Always notifies, even when the new message is the one already stored.
     */
    public Object set(int location, Object object) {

        Message message = (Message) object;
        Message oldItem = (Message) items.set(location, message);

        setChanged();
        notifyObservers();
        return oldItem;
    }

    public int size() {
        return items.size();
    }

    public List subList(int start, int end) {
        return items.subList(start, end);
    }

    public Object[] toArray() {
        return items.toArray();
    }

    public Object[] toArray(Object[] typedArray) {
        return items.toArray(typedArray);
    }
}
