/*
 * Core contract that BeanSupport and BeanContainerSupport implement: local and global ids, title,
 * edit and user help, the resizable flag, error reporting, a teardown hook, and the model access
 * that drives binding restore.
 */
package org.seldalio.beans.support;

public interface BeanInterface
{

    public void finalizeSeldalio();
    public String getEditHelp();
    public int getGlobalId();
	public int getLocalId();
    public ModelAccessInterface getModelAccess();
    public String getTitle();
    public String getUserHelp();
    public boolean isResizable();
    public void setEditHelp(String helpString);
    public void setGlobalId(int id);
    public void setLocalId(int id);
    public void setModelAccess(ModelAccessInterface ma);
    public void setResizable(boolean resize);
    public void setTitle(String titleString);
    public void setUserHelp(String helpString);
    public void showError(String errorStr);

}
