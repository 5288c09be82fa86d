${userName}，您好：
您投标的借款（${loanTitle}）借款失败，投标金额${amount}元已退回。
