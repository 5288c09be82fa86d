${userName}，您好：
您的借款（${loanTitle}）金额已调整为${amount}元。
